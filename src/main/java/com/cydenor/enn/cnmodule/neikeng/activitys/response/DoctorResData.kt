/*
 * Response type whose fields c, m and d hold an Int, a String and a nested StatusData carrying one
 * status Int.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.utils.NotProguard

class DoctorResData(
    var c: Int,
    var m: String,
    var d: StatusData): EnnResponseData(){
    @NotProguard
    class StatusData(var status: Int)
}
