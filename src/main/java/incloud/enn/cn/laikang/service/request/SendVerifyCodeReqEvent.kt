/*
 * Request event holding the mobile number for sending a verification code.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class SendVerifyCodeReqEvent(var mobile: String) : BaseModel() {

}
