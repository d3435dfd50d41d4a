/*
 * Callbacks RegisterPresenter drives in order: loading state, then doLogin with the registration
 * credentials, then final success with the login bean or a failure message.
 */
package incloud.enn.cn.laikang.activities.register.view

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.activities.register.response.RegisterRespBean

interface RegisterView {
    fun showLoading()
    fun dismissLoading()
    fun doLogin(data: RegisterRespBean)
    fun registerSuccess(bean: LoginRespBean)
    fun registerFail(msg: String)
}
