/*
 * Password reset payload made of the change-password token, the new password and the user id, all
 * mutable strings.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class ResetPswReqEvent(
    changePasswordToken: String,
    password: String,
    userId: String,
) : BaseModel() {

    /**
     * 根据设置密码使用的验证码接口返回的token，进行设置和提交
     */
    var changePasswordToken: String = changePasswordToken

    /**
     * 密码
     */
    var password: String = password

    /**
     * 用户id
     */
    var userId: String = userId
}
