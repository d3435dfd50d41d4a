/*
 * Loads one page of collected services for the request's type and page and forwards the result to
 * the view unchanged.
 */
package incloud.enn.cn.laikang.activities.mine.collect.server.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.mine.collect.CollectApi
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.activities.mine.collect.server.request.CollectServerReqData
import incloud.enn.cn.laikang.activities.mine.collect.server.view.CollectServerView

class CollectServerPresenter(context: Context?, val view: CollectServerView) {
    private val requester = MainRequester(context)

    fun load(data: CollectServerReqData) {
        requester.request(CollectApi::class.java, { it.getCollectServers(data.type, data.page) }) { res, _ ->
            view.onCollectServer(res != null, res?.data)
        }
    }

    /**
     * Sets the requester's detached flag. The view stays referenced.
     */
    fun detach() {
        requester.detached = true
    }
}
