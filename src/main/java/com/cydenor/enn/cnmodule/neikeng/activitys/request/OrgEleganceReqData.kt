/*
 * Request payload that carries only one mutable organization code string.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys.request

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class OrgEleganceReqData(
        var orgCode: String)
