/*
 * Drives registration as two chained request/response events. register posts the sign-up request,
 * and a successful RegisterRespEvent hands the returned credentials to the view through doLogin.
 * autoLogin posts the follow-up login, and its reply finishes the flow. Loading stays shown across
 * both steps and is hidden only on registration failure or when the login reply arrives.
 */
package incloud.enn.cn.laikang.activities.register.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.register.response.RegisterRespBean
import incloud.enn.cn.laikang.activities.register.view.RegisterView
import incloud.enn.cn.laikang.service.model.RegisterLoginRespEvent
import incloud.enn.cn.laikang.service.model.RegisterRespEvent
import incloud.enn.cn.laikang.service.request.RegisterLoginReqEvent
import incloud.enn.cn.laikang.service.request.RegisterReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterPresenter(mContext: Context, view: RegisterView) {
    var context: Context = mContext
    var view: RegisterView = view

    init {
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: RegisterRespEvent) {
        if (event.isSuccess) {
            // data is asserted non-null on success, so a null payload throws here.
            view.doLogin(event.data!!)
        } else {
            view.dismissLoading()
            view.registerFail(event.message)
        }
    }

    @Subscribe
    fun onEvent(event: RegisterLoginRespEvent) {
        view.dismissLoading()
        if (event.isSuccess) {
            view.registerSuccess(event.data!!)
        } else {
            // The prefix says that registration succeeded and only automatic login failed, and the
            // server message is appended after it.
            view.registerFail("注册成功，自动登录失败，请手动登录!:" + event.message)
        }
    }

    fun register(mobileNo: String, password: String, userNickName: String, vCode: String) {
        view.showLoading()
        EventBus.getDefault().post(RegisterReqEvent(mobileNo, password, userNickName, vCode))
    }

    fun autoLogin(bean: RegisterRespBean) {
        EventBus.getDefault().post(RegisterLoginReqEvent(1, bean.mobileNo, bean.password, ""))
    }
}
