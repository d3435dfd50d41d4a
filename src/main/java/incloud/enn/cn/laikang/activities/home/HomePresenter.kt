/*
 * Connects the home screen to the app's EventBus. Its request methods post request events, and its
 * @Subscribe handlers receive the matching responses and pass results to the HomeView it was built
 * with. Registration runs in init, so the handlers are live from construction, and
 * unregisterEvents must be called when the screen goes away. The doctor-list request and the
 * doctor-list response filter share the type tag "1", which is how this presenter picks out its
 * own replies.
 */
package incloud.enn.cn.laikang.activities.home

import android.content.Context

import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.laikang.activities.home.model.DoctorModel
import incloud.enn.cn.laikang.activities.login.LoginSuccessEvent
import incloud.enn.cn.laikang.receiver.MsgModel
import incloud.enn.cn.laikang.service.model.CheckAppRespEvent
import incloud.enn.cn.laikang.service.model.GetDoctorListRespEvent
import incloud.enn.cn.laikang.service.request.CheckAppReqEvent
import incloud.enn.cn.laikang.service.request.DownloadApkReqEvent
import incloud.enn.cn.laikang.service.request.GetDoctorListReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomePresenter(var mContext: Context, var view: HomeView) {

    init {
        EventUtil.register(this)
    }

    fun unregisterEvents() {
        EventUtil.unRegister(this)
    }

    fun checkAppVersion() {
        EventBus.getDefault().post(CheckAppReqEvent(0, "1", PackageUtil.getVersionCode(this.mContext)))
    }

    fun requestDoctorList() {
        EventBus.getDefault().post(GetDoctorListReqEvent("1"))
    }

    fun downloadApk(url: String) {
        EventBus.getDefault().post(DownloadApkReqEvent(url))
    }

    @Subscribe
    public fun onEvent(event: GetDoctorListRespEvent) {
        // Responses with any other type tag are ignored, so a doctor list requested with a
        // different tag never reaches this presenter.
        if (event.type == "1") {
            if (event.isSuccess && event.beans != null) {
                collectAccids(event.beans!!)
            }
        }
    }

    fun collectAccids(beans: List<DoctorModel>) {
        val sessionIds=ArrayList<String>()
        for (bean in beans) {
            sessionIds.add(bean.accid!!)
        }
    }

    @Subscribe
    public fun onEvent(event: CheckAppRespEvent) {
        // A failed check is dropped without any call to the view.
        if (event.isSuccess)
            view.needUpdate(event.data!!)
    }

    @Subscribe
    public fun onEvent(event: LoginSuccessEvent) {
        view.loginSuccess()
    }

    @Subscribe
    public fun onEvent(event: MsgModel) {
        view.showPushValue(event)
    }

}
