/*
 * Response that declares its own non-null status and msg strings on EnnResponseData.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class TipResponse(
    var status: String,
    var msg:String
) : EnnResponseData()
