package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 注册请求
 *
 */
class RegisterReqEvent(
    mobileNo: String,
    password: String,
    userNickName: String,
    vCode: String
) : BaseModel() {

    /**
     * 手机号
     */
    var mobileNo: String = mobileNo

    /**
     * 密码
     */
    var password: String = password

    /**
     * 用户昵称
     */
    var userNickName: String = userNickName

    /**
     * 验证码
     */
    var vCode: String = vCode
}
