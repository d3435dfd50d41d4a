/*
 * Signed report request wrapping GetReportReqData together with an app key, a timestamp and a
 * signature string.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetReportReqEvent(
    appKey: String, timestamp: String, data: GetReportReqData, sign:String,
) : BaseModel() {
    var appKey: String = appKey

    var timestamp: String = timestamp

    var data: GetReportReqData = data

    var sign:String = sign
}
