/*
 * Callbacks AccountCheckPresenter uses to show loading and report lookup and code results.
 */
package incloud.enn.cn.laikang.activities.register.view

interface AccountCheckView {
    fun showLoading()
    fun dismissLoading()
    fun findUserResult(result:Boolean)
    fun getCodeSuccess()
    fun getCodeFail(msg: String)
}
