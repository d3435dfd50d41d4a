/*
 * Completes password recovery. resetPassword shows loading and posts a ResetPswReqEvent holding
 * the token and userId from the find step plus the new password. onEvent then hides loading and
 * reports the outcome of the ResetPswRespEvent. forgetLogin posts a ForgetLoginEvent but shows no
 * loading, because this presenter waits for no reply to it. Registration happens in init and is
 * undone by unregister.
 */
package incloud.enn.cn.laikang.activities.forget.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.forget.model.ForgetLoginEvent
import incloud.enn.cn.laikang.activities.forget.view.ResetPasswordView
import incloud.enn.cn.laikang.service.model.ResetPswRespEvent
import incloud.enn.cn.laikang.service.request.ResetPswReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ResetPasswordPresenter(mContext: Context, view: ResetPasswordView) {
    var context: Context = mContext
    var view: ResetPasswordView = view

    init {
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: ResetPswRespEvent) {
        view.dismissLoading()
        if (event.isSuccess) {
            view.resetPasswordSuccess()
        } else {
            view.resetPasswordFail(event.message)
        }
    }

    fun resetPassword(changePasswordToken: String, password: String, userId: String) {
        view.showLoading()
        EventBus.getDefault().post(ResetPswReqEvent(changePasswordToken, password, userId))
    }

    fun forgetLogin(phone: String, psw: String) {
        EventBus.getDefault().post(ForgetLoginEvent(phone, psw))
    }
}
