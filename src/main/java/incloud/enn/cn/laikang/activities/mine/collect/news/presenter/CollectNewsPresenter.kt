/*
 * Requests one page of collected news and passes the processed list to the view. compileData runs
 * before the callback, so the view receives items that are already filled.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.presenter

import android.app.Activity

import incloud.enn.cn.laikang.activities.mine.collect.CollectApi
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.activities.mine.collect.news.request.CollectNewsReqData
import incloud.enn.cn.laikang.activities.mine.collect.news.view.CollectNewsView

class CollectNewsPresenter(activity: Activity?, val view: CollectNewsView) {
    private val requester = MainRequester(activity)

    fun requestNews(data: CollectNewsReqData) {
        requester.request(CollectApi::class.java, { it.getCollectNews(data.type, data.page) }) { res, _ ->
            // news items come as CMS beans; compileData fills newsInfo from them
            res?.compileData()
            // Success is res != null, so a response whose data is null still counts as success
            // with a null list.
            view.onCollectNews(res != null, res?.data)
        }
    }

    /**
     * Only sets the detached flag. The view stays referenced.
     */
    fun release() {
        requester.detached = true
    }
}
