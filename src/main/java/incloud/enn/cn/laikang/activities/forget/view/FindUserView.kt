/*
 * Callbacks FindUserPresenter uses for loading state and the user-lookup outcome.
 */
package incloud.enn.cn.laikang.activities.forget.view

interface FindUserView {
    fun showLoading()
    fun dismissLoading()
    fun getCodeFail(msg: String)
    fun findUserResult(hasUser: Boolean)
}
