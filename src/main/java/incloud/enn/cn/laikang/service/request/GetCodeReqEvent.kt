/*
 * Request payload for an SMS code, carrying the phone number and the code type as mutable strings.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetCodeReqEvent(
    cellphone:String,
    type:String,
) : BaseModel() {

    /**
     * 手机号
     */
    var cellphone: String = cellphone

    /**
     * 获取短信验证码类型
     */
    var type: String = type
}
