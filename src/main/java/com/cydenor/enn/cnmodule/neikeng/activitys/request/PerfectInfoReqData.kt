/*
 * Request payload pairing a user id, real name, ID card number and organization code.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys.request

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class PerfectInfoReqData(
        var id: Int,
        var userRealName: String,
        var idcardNo: String,
        var orgCode: String){
    /**
     * Not a constructor parameter, so every instance starts with this fixed value unless
     * reassigned.
     */
    var appCode = "9000002"
}
