/*
 * Callbacks driven by the login presenter: loading is shown before each request and dismissed
 * before any success or failure callback.
 */
package incloud.enn.cn.laikang.activities.login.view

import incloud.enn.cn.commonlib.bean.LoginRespBean

/**
 * 功能描述：login新的Mvp模式
 */
interface LoginView {

    fun LoginSuccess(bean: LoginRespBean)//登录成功
    fun LoginFail(msg:String)//登录失败
    //获取验证码成功
    fun getCodeSuccess()
    //获取验证码失败
    fun getCodeFail(msg: String)
    //第三方登录成功
    fun signLoginSucees(bean:LoginRespBean)
    fun showLoading()
    fun dismissLoading()

}
