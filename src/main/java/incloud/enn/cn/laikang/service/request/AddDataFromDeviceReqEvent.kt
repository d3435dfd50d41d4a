/*
 * Request body holding a queried user and a user id, plus a list of device readings that callers
 * append to data as QuotaData entries.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel
import incloud.enn.cn.laikang.util.NotProguard

class AddDataFromDeviceReqEvent : BaseModel() {
    var queryUid: String? = null
    var userId: String? = null
    var data: MutableList<QuotaData> = ArrayList()

    @NotProguard
    class QuotaData {
        var dataSource: String? = null
        var deviceNo: String? = null
        var deviceSn: String? = null
        var quotaCode: String? = null
        var quotaDate: String? = null
        var quotaValue: String? = null
        // Only quotaText starts as an empty string, while every other reading field starts null.
        var quotaText: String? = ""
    }
}
