/*
 * Runs the search screen's requests. InfoApi searches information and forum posts. DiscoverApi
 * searches discover posts and handles their praise, comment and delete. Activity search goes over
 * EventBus. Network answers reach the view as data or a fail message through MainRequester
 * callbacks. searchAction registers this object with the default EventBus on first use and posts a
 * request, and onSearchAction takes the reply on the main thread. detachView marks the requester
 * detached, drops the view and unregisters from EventBus.
 */
package incloud.enn.cn.laikang.activities.health.info.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.health.info.view.InfoResultView
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverApi
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverAttentionReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverCommentReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverPraiseReqData
import incloud.enn.cn.laikang.fragment.info.request.InfoApi
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.service.model.SearchActionRespEvent
import incloud.enn.cn.laikang.service.request.SearchActionReqEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 搜索结果：资讯/论坛（nodeId 12/13）、活动（经 HealthService）、发现动态，以及发现动态的点赞、评论、删除
 */
class InfoResultPresenter(context: Context, private var view: InfoResultView?) {
    private val requester = MainRequester(null)

    fun search(name: String, nodeId: Int) {
        // Only node 13 uses the forum search; every other nodeId goes to searchInfo.
        if (nodeId == FORUM_NODE) {
            requester.request(InfoApi::class.java, { it.searchForum(name, nodeId) }) { res, msg ->
                if (res != null) view?.getForumResultSuccess(res.data) else view?.getResultFail(msg)
            }
        } else {
            requester.request(InfoApi::class.java, { it.searchInfo(name, nodeId) }) { res, msg ->
                if (res != null) view?.getInfoResultSuccess(res.data) else view?.getResultFail(msg)
            }
        }
    }

    fun searchAction(content: String) {
        // The check avoids a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        EventBus.getDefault().post(SearchActionReqEvent(content))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchAction(event: SearchActionRespEvent) {
        // Any SearchActionRespEvent posted while this object is registered lands here. Null beans
        // become an empty list.
        if (event.isSuccess) view?.getActionResultSuccess(event.beans ?: ArrayList()) else view?.getResultFail(event.message)
    }

    fun searchDiscover(content: String) {
        requester.request(DiscoverApi::class.java, { it.search(content) }) { res, msg ->
            if (res != null) view?.getDiscoverResultSuccess(res.data.list) else view?.getResultFail(msg)
        }
    }

    fun praise(data: DiscoverPraiseReqData) {
        // A failed call reports false with -1. A success whose data is null also reports -1.
        requester.request(DiscoverApi::class.java, { it.praise(data) }) { res, _ -> view?.onPraise(res != null, res?.data ?: -1) }
    }

    fun comment(data: DiscoverCommentReqData) {
        requester.request(DiscoverApi::class.java, { it.comment(data) }) { res, _ -> view?.onComment(res != null) }
    }

    fun deleteDiscover(bean: DiscoverBean) {
        val data = DiscoverAttentionReqData()
        // Only the id goes into the request, and the original bean comes back to the view with the
        // result.
        data.id = bean.id
        requester.request(DiscoverApi::class.java, { it.delete(data) }) { res, _ -> view?.onDelete(res != null, bean) }
    }

    fun detachView() {
        requester.detached = true
        view = null
        // Guarded because registration happens only after the first searchAction.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val FORUM_NODE = 13
    }
}
