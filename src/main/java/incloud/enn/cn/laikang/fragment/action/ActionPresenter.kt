/*
 * Fetches ActionBean pages over EventBus and feeds them to an ActionView. Requests go out as
 * ActionReqEvent posts, and answers come back as HealthActionRespEvent, which this object receives
 * because it registers itself on creation; destroy must be called to unregister it. A refresh
 * replaces the list and stores it in the cache, while a load-more appends the next page, using the
 * last item's createTime as the cursor.
 */
package incloud.enn.cn.laikang.fragment.action

import android.content.Context
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.fragment.action.model.ActionBean
import incloud.enn.cn.laikang.fragment.action.model.ActionCache
import incloud.enn.cn.laikang.service.model.HealthActionRespEvent
import incloud.enn.cn.laikang.service.request.ActionReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ActionPresenter(var context: Context, var view: ActionView, var currentIndex: Int) {

    var beans: MutableList<ActionBean> = mutableListOf()
    /**
     * Cursor sent with each request: 0 for a refresh, otherwise the createTime of the last loaded
     * item.
     */
    var lastCreateTime: Long = 0

    init {
        EventUtil.register(this)
    }

    /**
     * 接收消息
     */
    @Subscribe
    fun onEvent(event: HealthActionRespEvent) {
        // Events carrying another index belong to other presenters and are ignored.
        if (currentIndex == event.currentIndex) {
            handleResponse(event)
        }
        //收到事件后，转发给ui 更新界面
    }

    fun handleResponse(event: HealthActionRespEvent) {
        if (event.isSuccess) {
            // A refresh answer replaces the whole list and is the only kind written to the cache.
            if(!event.isLoadMore){
                beans.clear()
                //请求完之后更新界面UI
                beans = event.beans!!.toMutableList()
                saveCache()
            }else{
                // An empty page means there is nothing more to load, so noMore is called and
                // showData is skipped.
                if(event.beans!!.size == 0){
                    view.noMore()
                    return
                }
                beans.addAll(event.beans!!)
            }
            view.showData(beans)

        } else {
            // On failure the current list, or before any answer the cached one, is shown again so the
            // view can finish its pending refresh or load-more.
            view.showData(if (beans.isEmpty()) loadCache() else beans)
        }
    }

    fun loadMore() {
        // With no items there is no cursor to page from, so paging stops at once.
        if (beans.size == 0) {
            view.noMore()
            return
        }
        // E.g. a last item with createTime 1500 and index 2 posts ActionReqEvent(2, 1500, true).
        lastCreateTime = beans[beans.size - 1].createTime
        EventBus.getDefault().post(ActionReqEvent(currentIndex, lastCreateTime, true))
    }

    fun refresh() {
        lastCreateTime = 0
        EventBus.getDefault().post(ActionReqEvent(currentIndex,lastCreateTime,false))
    }

    fun saveCache() {
        val actionCache = ActionCache()
        actionCache.cache = beans
        // Stored under an index-specific key, e.g. "ACTION_LIST2" for index 2, with the "info"
        // argument that loadCache also passes.
        BaseApplication.saveAny("ACTION_LIST"+currentIndex, actionCache, "info")
    }

    fun loadCache(): MutableList<ActionBean> {
        val beans = mutableListOf<ActionBean>()
        val accessCache = BaseApplication.getAny("ACTION_LIST"+currentIndex, ActionCache::class.java, "info")
        // Returns the cached list, or a new empty list when nothing is stored under this key.
        return if (accessCache != null) {
            val cache = accessCache as ActionCache
            cache.cache
        } else {
            beans
        }
    }

    fun destroy() {
        EventUtil.unRegister(this)
    }
}
