/*
 * Organization record whose fields default to zero or empty strings rather than null.
 */
package com.cydenor.enn.cnmodule.neikeng.beans

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class OrgEleganceBean{
    var id=0
    var orgName = ""
    var orgDetails = ""
    var orgFigureUrl = ""
    var orgFullName = ""
}
