/*
 * Carries the reply to an asking request: status code and message, shared parameters prefilled
 * from the DiagnoseConfig singleton, and the asking payload in data.
 */
package com.ralrovel.ft.diagnose.response

import com.ralrovel.ft.diagnose.DiagnoseConfig
import com.ralrovel.ft.diagnose.bean.DiagnoseAskingResBean
import incloud.enn.cn.commonlib.utils.NotProguard

/**
 * 全局返回结构
 * */
@NotProguard
class DiagnoseAskingResData {
    var code: Int = 0
    var message: String? = null
    //公共参数
    var userId: String = DiagnoseConfig.instance.productId
    /**
     * These defaults, like userId's, are read from DiagnoseConfig.instance when the object is
     * constructed; several take a differently named source, e.g. userCode takes nickName.
     */
    var userName: String = DiagnoseConfig.instance.userName
    var userCode: String = DiagnoseConfig.instance.nickName
    var outSystemCode: String = DiagnoseConfig.instance.userId
    var deviceType: String = DiagnoseConfig.instance.loginType
    var deviceCode: String = DiagnoseConfig.instance.clientType
    var deviceNo: String = DiagnoseConfig.instance.token
    var userToken: String = DiagnoseConfig.instance.reportId
    var userType: String = DiagnoseConfig.instance.openId
    var appKey: String = DiagnoseConfig.instance.signKey
    var appSecrect: String = DiagnoseConfig.instance.signature
    var data: DiagnoseAskingResBean.AskingData? = null
}
