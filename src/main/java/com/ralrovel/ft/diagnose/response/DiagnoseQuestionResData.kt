/*
 * Carries the reply to a question request in the same layout as DiagnoseAskingResData: status code
 * and message, shared parameters prefilled from DiagnoseConfig, and a DiagnoseResBean.DataBeanX
 * payload in data.
 */
package com.ralrovel.ft.diagnose.response

import com.ralrovel.ft.diagnose.DiagnoseConfig
import com.ralrovel.ft.diagnose.bean.DiagnoseResBean
import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class DiagnoseQuestionResData {
    var code: Int = 0
    var message: String? = null
    //公共参数
    var userId: String = DiagnoseConfig.instance.productId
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
    /**
     * data starts null and stays so unless it is set, so callers must check it before reading the
     * payload.
     */
    var data: DiagnoseResBean.DataBeanX? = null
}
