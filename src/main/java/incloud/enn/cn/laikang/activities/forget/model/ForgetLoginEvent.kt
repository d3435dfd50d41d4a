/*
 * Carries a phone number and password that ResetPasswordPresenter.forgetLogin posts on EventBus.
 */
package incloud.enn.cn.laikang.activities.forget.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ForgetLoginEvent(var phone: String, var psw: String)
