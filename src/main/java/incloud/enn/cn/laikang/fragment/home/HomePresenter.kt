/*
 * Posts home-screen request events on the default EventBus and returns nothing: health info for a
 * uid (second argument 2 for the logged-in user, 1 for a queried member) and 3D quotas.
 */
package incloud.enn.cn.laikang.fragment.home

import incloud.enn.cn.laikang.service.request.GetAll3DQuotaReqEvent
import incloud.enn.cn.laikang.service.request.GetHMInfoReqEvent

import org.greenrobot.eventbus.EventBus

class HomePresenter {

    fun requestHMInfo(uid: String) {
        EventBus.getDefault().post(GetHMInfoReqEvent(uid, 2))
    }

    fun requestQuota(userId: String, queryUid: String) {
        EventBus.getDefault().post(GetAll3DQuotaReqEvent("1", "", userId, queryUid))
    }

    fun requestQueriedHMInfo(queryUid: String) {
        EventBus.getDefault().post(GetHMInfoReqEvent(queryUid, 1))
    }
}
