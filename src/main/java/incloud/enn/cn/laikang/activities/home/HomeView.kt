/*
 * Callbacks the home screen implements; HomePresenter calls the update, login and push-message
 * ones from its event handlers.
 */
package incloud.enn.cn.laikang.activities.home

import incloud.enn.cn.laikang.activities.login.response.CheckVersionBean
import incloud.enn.cn.laikang.receiver.MsgModel

interface HomeView {
    fun needUpdate(request: CheckVersionBean)
    fun loginSuccess()
    fun showPushValue(model: MsgModel)
    fun goDiscover()
}
