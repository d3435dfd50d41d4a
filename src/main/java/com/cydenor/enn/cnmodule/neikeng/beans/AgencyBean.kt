/*
 * Holds an image URL and a name, both nullable and initially null.
 */
package com.cydenor.enn.cnmodule.neikeng.beans

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class AgencyBean {
    var imagerUrl: String? = null
    var name: String? = null
}
