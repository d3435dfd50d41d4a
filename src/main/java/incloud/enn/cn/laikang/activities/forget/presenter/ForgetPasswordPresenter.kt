/*
 * Drives the forgotten-password screen in two steps over EventBus. First getCode asks for a
 * verification code; then findPsw submits the phone and that code. Each step shows loading, and
 * the matching response handler hides it and reports success or failure to the view. A successful
 * FindPswRespEvent supplies the userId and changePasswordToken that the reset step needs. The
 * presenter registers itself in init, and unregister undoes that registration.
 */
package incloud.enn.cn.laikang.activities.forget.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.forget.view.ForgetPasswordView
import incloud.enn.cn.laikang.service.model.FindPswRespEvent
import incloud.enn.cn.laikang.service.model.GetCodeRespEvent
import incloud.enn.cn.laikang.service.request.FindPswReqEvent
import incloud.enn.cn.laikang.service.request.GetCodeReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ForgetPasswordPresenter(mContext: Context, view: ForgetPasswordView) {
    var context: Context = mContext
    var view: ForgetPasswordView = view

    init {
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(getCodeEvent: GetCodeRespEvent) {
        view.dismissLoading()
        if (getCodeEvent.isSuccess) {
            view.getCodeSuccess()
        } else {
            view.getCodeFail(getCodeEvent.message)
        }
    }

    @Subscribe
    fun onEvent(findRespFlag: FindPswRespEvent) {
        view.dismissLoading()
        if (findRespFlag.isSuccess) {
            // data is force-unwrapped, so a successful response must carry data; if it does not,
            // this throws a NullPointerException.
            view.findPasswordSuccess(findRespFlag.data!!.userId, findRespFlag.data!!.changePasswordToken)
        } else {
            view.findPasswordFail(findRespFlag.message)
        }
    }

    fun getCode(phone: String) {
        view.showLoading()
        // The fixed second argument marks this code request as one for password recovery.
        EventBus.getDefault().post(GetCodeReqEvent(phone, "findpassword"))
    }

    fun findPsw(phone: String, vcode: String) {
        view.showLoading()
        // Only phone and vcode change between calls. The empty strings and "cellphone" stay fixed
        // because this lookup goes by phone.
        EventBus.getDefault().post(FindPswReqEvent("", phone, "", "cellphone", vcode))
    }
}
