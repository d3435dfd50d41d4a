package com.ralrovel.ft.diagnose

import incloud.enn.cn.commonlib.utils.ConfigManager

/**
 * The session's values, set by FaceMainActivity.start and read by the requests, the response data and the report.
 * The server base and the report page come from the settings diagnoseUrl and faceReportUrl.
 */
class DiagnoseConfig {
    var productId = ""
    var userName = ""
    var nickName = ""
    var userId = ""
    var loginType = ""
    var clientType = ""
    var token = ""
    var reportId = ""
    var openId = ""
    var signKey = ""
    var signature = ""
    var extraParams = ""
    var diagnoseType = ""
    val imageBaseUrl: String
        get() = ConfigManager.getConfig("diagnoseUrl")
    val reportUrl: String
        get() = ConfigManager.getConfig("faceReportUrl")

    companion object {
        val instance = DiagnoseConfig()
    }
}
