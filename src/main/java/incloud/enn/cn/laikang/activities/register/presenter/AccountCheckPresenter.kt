/*
 * Relays phone-number checks for account setup over EventBus. requestCode and requestFindUser show
 * the view's loading state and post a request event. The matching onEvent handler hides loading
 * and reports the outcome to the view. Construction subscribes the presenter through EventUtil, so
 * unregister must be called before the presenter is dropped.
 */
package incloud.enn.cn.laikang.activities.register.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.register.view.AccountCheckView
import incloud.enn.cn.laikang.service.model.FindUserRespEvent
import incloud.enn.cn.laikang.service.model.GetCodeRespEvent
import incloud.enn.cn.laikang.service.request.FindUserReqEvent
import incloud.enn.cn.laikang.service.request.GetCodeReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountCheckPresenter(mContext: Context, view: AccountCheckView) {
    var context: Context = mContext
    var view: AccountCheckView = view

    init {
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: GetCodeRespEvent) {
        // Loading is hidden before branching, so it closes on both success and failure.
        view.dismissLoading()
        if (event.isSuccess) {
            view.getCodeSuccess()
        } else {
            view.getCodeFail(event.message)
        }
    }

    @Subscribe
    fun onEvent(event: FindUserRespEvent) {
        view.dismissLoading()
        if (event.isSuccess) {
            view.findUserResult(event.findResuslt)
        } else {
            // A failed user lookup is also reported through getCodeFail.
            view.getCodeFail(event.message)
        }
    }

    fun requestCode(phone: String) {
        view.showLoading()
        EventBus.getDefault().post(GetCodeReqEvent(phone,"register"))
    }

    fun requestFindUser(phone: String) {
        view.showLoading()
        EventBus.getDefault().post(FindUserReqEvent(phone))
    }
}
