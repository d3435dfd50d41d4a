package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 健康评估上报请求, signed like GetReportReqEvent.
 */
class AddReportEvent(
    @JvmField var appKey: String,
    @JvmField var timestamp: String,
    @JvmField var data: AddReportReqData,
    @JvmField var sign: String
) : BaseModel()
