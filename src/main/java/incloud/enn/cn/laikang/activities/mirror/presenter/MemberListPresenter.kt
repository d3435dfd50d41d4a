/*
 * Requests a member list and passes the reply to a MemberListView through the event bus. The
 * constructor registers the presenter, requestMemberInfo posts the request, and onEvent forwards
 * the response. The owner must call release to unregister, or the bus keeps the presenter and its
 * view alive.
 */
package incloud.enn.cn.laikang.activities.mirror.presenter

import incloud.enn.cn.laikang.activities.mirror.view.MemberListView
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.service.model.GetMemberListRespEvent
import incloud.enn.cn.laikang.service.request.GetHMInfoReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MemberListPresenter(var view:MemberListView) {

    init {
        EventUtil.register(this)
    }


    fun release(){
        EventUtil.unRegister(this)
    }

    fun requestMemberInfo(uid: String) {
        // The second argument 2 differs from the 1 that MirrorPresenter.requestHMInfo sends with
        // the same request type.
        val event:GetHMInfoReqEvent = GetHMInfoReqEvent(uid, 2)
        EventBus.getDefault().post(event)
    }

    @Subscribe
    fun onEvent(event:GetMemberListRespEvent){
        if(event.isSuccess){
            // Always reports true on this path; event.data is cast without a check to a nullable
            // list, so null passes through.
            view.onMemberListData(true,event.data as ArrayList<MemberBean>?)
        }else{
            view.onError(event.message)

        }

    }
}
