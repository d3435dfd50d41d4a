/*
 * Callbacks through which LogoutPresenter reports the outcome of a logout.
 */
package incloud.enn.cn.laikang.activities.mine.set.view

interface LogoutView {

    /**
     * 推出登录成功
     */
    fun LoginOutSuccess()

    /**
     * 推出登录失败
     */
    fun LoginOutFail(msg:String)
}
