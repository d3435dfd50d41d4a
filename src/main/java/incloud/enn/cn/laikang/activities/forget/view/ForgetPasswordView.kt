/*
 * Callbacks ForgetPasswordPresenter uses for loading state, code-request results and the
 * find-password outcome, including the reset credentials.
 */
package incloud.enn.cn.laikang.activities.forget.view

interface ForgetPasswordView {
    fun getCodeSuccess()
    fun getCodeFail(msg: String)
    fun findPasswordSuccess(userId: String, changePasswordToken: String)
    fun findPasswordFail(msg: String)
    fun showLoading()
    fun dismissLoading()
}
