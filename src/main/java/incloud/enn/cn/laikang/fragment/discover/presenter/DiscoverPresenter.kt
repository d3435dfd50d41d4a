/*
 * Connects the discover screen to DiscoverApi through one MainRequester and reports each result
 * back to DiscoverView. start shows the cached first page at once. request(DiscoverListReqData)
 * then fetches pages, and on the first page puts stuck posts in front and rewrites the cache.
 * Further overloads, chosen by argument type, stick, unstick, praise, comment and delete posts.
 * destroy must be called when the screen goes away, so that late responses reach nobody.
 */
package incloud.enn.cn.laikang.fragment.discover.presenter

import android.app.Activity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverApi
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverAttentionCancelReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverAttentionReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverCommentReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverListReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverPraiseReqData
import incloud.enn.cn.laikang.fragment.discover.view.DiscoverView
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 发现页：列表（置顶的在前，第一页缓存在 "DISCOVER_LIST"，文件 "normal"）、置顶、点赞、评论、删除
 */
class DiscoverPresenter(activity: Activity?, private var view: DiscoverView?) {
    /**
     * Shared by every request of this presenter, so setting its detached flag silences all of them
     * at once.
     */
    private val requester = MainRequester(activity)

    /** 先显示缓存的第一页 */
    fun start() {
        // Yields null when nothing is cached yet, and the view then receives null instead of a
        // list.
        val cache = BaseApplication.getAny(CACHE_KEY, DiscoverCache::class.java, CACHE_FILE) as DiscoverCache?
        view?.onCacheRequestDiscoverListData(cache?.list)
    }

    fun request(data: DiscoverListReqData) {
        requester.request(DiscoverApi::class.java, { it.getList(data.time) }) { res, _ ->
            var list: ArrayList<DiscoverBean>? = null
            if (res != null) {
                // Copies the page so that stuck posts can be inserted without touching the
                // response object.
                list = ArrayList(res.data.list)
                // A time of 0 means the newest page. Only that page gets the stuck posts at its
                // head and is cached, so older pages keep the server's order.
                if (data.time == 0L) {
                    list.addAll(0, res.data.stickList)
                    BaseApplication.saveAny(CACHE_KEY, DiscoverCache().apply { this.list = list }, CACHE_FILE)
                }
            }
            // On failure the view receives false and a null list; on success, a page that may be
            // empty.
            view?.onDiscoverListData(res != null, list)
        }
    }

    fun request(data: DiscoverAttentionReqData) {
        requester.request(DiscoverApi::class.java, { it.stick(data) }) { res, _ -> view?.onDiscoverAttention(res != null) }
    }

    fun request(data: DiscoverAttentionCancelReqData) {
        requester.request(DiscoverApi::class.java, { it.cancelStick(data) }) { res, _ -> view?.onDiscoverCancelAttention(res != null) }
    }

    fun request(data: DiscoverPraiseReqData) {
        // Passes 1 for praised and 0 for cancelled on success, and -1 when the request failed.
        requester.request(DiscoverApi::class.java, { it.praise(data) }) { res, _ -> view?.onPraise(res != null, res?.data ?: -1) }
    }

    fun request(data: DiscoverCommentReqData) {
        requester.request(DiscoverApi::class.java, { it.comment(data) }) { res, _ -> view?.onComment(res != null) }
    }

    /** 删除 */
    fun request(bean: DiscoverBean) {
        // Delete sends the same id-only body as stick, filled with the post's id.
        val data = DiscoverAttentionReqData()
        data.id = bean.id
        // The bean is returned with the outcome so the view knows which row to remove.
        requester.request(DiscoverApi::class.java, { it.delete(data) }) { res, _ -> view?.onDelete(res != null, bean) }
    }

    fun destroy() {
        // MainRequester checks detached before every callback, so responses still in flight are
        // dropped.
        requester.detached = true
        view = null
    }

    @NotProguard
    class DiscoverCache {
        /**
         * Holds the whole first page, stuck posts included, as saved by request with time 0.
         */
        var list: ArrayList<DiscoverBean> = ArrayList()
    }

    /**
     * Shares the "normal" cache file with ServerListPresenter, so the two keys must stay distinct.
     */
    companion object {
        private const val CACHE_KEY = "DISCOVER_LIST"
        private const val CACHE_FILE = "normal"
    }
}
