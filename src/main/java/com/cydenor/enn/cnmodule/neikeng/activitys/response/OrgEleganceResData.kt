/*
 * Response type nesting an OrgEleganceBean two levels deep: the data field holds OrgData, whose
 * orgInfo field holds the bean.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys.response

import com.cydenor.enn.cnmodule.neikeng.beans.OrgEleganceBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.utils.NotProguard

class OrgEleganceResData(
        var data: OrgData) : EnnResponseData() {
    @NotProguard
    class OrgData(
            var orgInfo: OrgEleganceBean)
}
