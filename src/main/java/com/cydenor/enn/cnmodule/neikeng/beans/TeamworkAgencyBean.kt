/*
 * Extends HomeBaseBean with a nullable agency name and an AgencyBean list that starts empty and
 * cannot be null.
 */
package com.cydenor.enn.cnmodule.neikeng.beans

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class TeamworkAgencyBean : HomeBaseBean() {
    var agencyName: String? = null
    var agencyBeanList: MutableList<AgencyBean> = mutableListOf()
}
