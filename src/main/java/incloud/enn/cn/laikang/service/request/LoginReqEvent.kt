package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 登录请求
 *
 */
class LoginReqEvent(
    loginType: Int,
    mobileNo: String,
    password: String,
    vCode: String
) : BaseModel() {

    /**
     * 登录类型
     */
    var loginType: Int = loginType

    /**
     * 手机号
     */
    var mobileNo: String = mobileNo

    /**
     * 密码
     */
    var password: String = password

    /**
     * 验证码
     */
    var vCode: String = vCode
}
