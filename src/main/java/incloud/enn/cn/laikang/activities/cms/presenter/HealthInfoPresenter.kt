/*
 * Connects a HealthInfoView to event-based loading. requestHealthInfo posts a HealthInfoReqEvent
 * on the default EventBus, and onEvent turns the HealthInfoEvent that comes back into a call to
 * view.onResult. The presenter registers itself through EventUtil as soon as it is built, so
 * unregister must be called when the view goes away.
 */
package incloud.enn.cn.laikang.activities.cms.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.cms.request.HealthInfoReqEvent
import incloud.enn.cn.laikang.activities.cms.response.HealthInfoEvent
import incloud.enn.cn.laikang.activities.cms.view.HealthInfoView
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HealthInfoPresenter constructor(mContext: Context, mView: HealthInfoView) {

    var context = mContext
    var view = mView

    init { 
        EventUtil.register(this)
    }

    fun unregister(){
        EventUtil.unRegister(this)
    }
    
    fun requestHealthInfo(id: Int){
        EventBus.getDefault().post(HealthInfoReqEvent(id))
    }

    @Subscribe
    fun onEvent(event: HealthInfoEvent ) {
        if (event.isSuccess) {
            view.onResult(true, event.healthInfo)
        }else{
            // On failure the view gets null rather than the event's healthInfo.
            view.onResult(false, null)
        }
    }
}
