/*
 * Callbacks ResetPasswordPresenter uses for loading state and the reset outcome.
 */
package incloud.enn.cn.laikang.activities.forget.view

interface ResetPasswordView {
    fun resetPasswordSuccess()
    fun resetPasswordFail(msg: String)
    fun showLoading()
    fun dismissLoading()
}
