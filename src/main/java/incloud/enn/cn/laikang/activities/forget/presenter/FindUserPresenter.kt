/*
 * Checks over EventBus whether a user exists for a phone number. findUser shows loading and posts
 * a FindUserReqEvent. The subscribed onEvent later takes a FindUserRespEvent, hides loading and
 * passes the result or error message to the view. The presenter registers itself in init, and
 * unregister undoes that registration.
 */
package incloud.enn.cn.laikang.activities.forget.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.forget.view.FindUserView
import incloud.enn.cn.laikang.service.model.FindUserRespEvent
import incloud.enn.cn.laikang.service.request.FindUserReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FindUserPresenter(mContext: Context, view: FindUserView) {
    var context: Context = mContext
    var view: FindUserView = view

    init {
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    fun findUser(phone: String) {
        view.showLoading()
        EventBus.getDefault().post(FindUserReqEvent(phone))
    }

    /**
     * This takes any FindUserRespEvent posted on the bus, not only replies to this presenter's own
     * request. Failures are reported through getCodeFail.
     */
    @Subscribe
    fun onEvent(findRespFlag: FindUserRespEvent) {
        view.dismissLoading()
        if (findRespFlag.isSuccess) {
            view.findUserResult(findRespFlag.findResuslt)
        } else {
            view.getCodeFail(findRespFlag.message)
        }
    }
}
