/*
 * Fetches one page of collected activities through MainRequester and reports the result to the
 * view. Success only means a response arrived; the list may still be null.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.presenter

import android.app.Activity

import incloud.enn.cn.laikang.activities.mine.collect.CollectApi
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.activities.mine.collect.action.request.CollectActionReqData
import incloud.enn.cn.laikang.activities.mine.collect.action.view.CollectActionView

class CollectActionPresenter(activity: Activity, val view: CollectActionView) {
    private val requester = MainRequester(activity)

    fun loadData(data: CollectActionReqData) {
        requester.request(CollectApi::class.java, { it.getCollectActions(data.type, data.page) }) { res, _ ->
            view.onCollectAction(res != null, res?.data)
        }
    }

    /**
     * Sets the requester's detached flag. The view reference is kept.
     */
    fun detach() {
        requester.detached = true
    }
}
