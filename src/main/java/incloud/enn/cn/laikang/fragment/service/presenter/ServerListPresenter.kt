/*
 * Connects the service list screen to ServerApi through one MainRequester and reports each outcome
 * to ServerListView. It keeps one ServerCache, read once at construction, that holds the first
 * page of services plus the area, type and sort filter options. Each successful fetch of one of
 * those parts updates its field and writes the whole object back with save. loadCache shows
 * whatever is stored, with no network. Other calls fetch booking times and dates or reserve,
 * cancel and collect, and report only success or failure. detach silences late responses.
 */
package incloud.enn.cn.laikang.fragment.service.presenter

import android.content.Context
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.fragment.service.request.ServerApi
import incloud.enn.cn.laikang.fragment.service.request.ServerCancelReserveReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerCollectReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerListReqData
import incloud.enn.cn.laikang.fragment.service.request.ServerReserveReqData
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import incloud.enn.cn.laikang.fragment.service.view.ServerListView
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 服务列表：列表与筛选项（第一页和筛选项缓存在 "SERVER_CACHE"，文件 "normal"）、预订、收藏
 */
class ServerListPresenter(context: Context?, private var view: ServerListView?) {
    private val requester = MainRequester(context)
    /**
     * If nothing is stored yet, an empty ServerCache is used, so loadCache has lists to pass even
     * on first launch.
     */
    private val cache = BaseApplication.getAny(CACHE_KEY, ServerCache::class.java, CACHE_FILE) as ServerCache? ?: ServerCache()

    fun loadCache() {
        // Runs synchronously and makes no request; callers usually follow it with the requests
        // that refresh each part.
        view?.onCache(cache.list, cache.areas, cache.types, cache.sorts)
    }

    fun loadServerList(data: ServerListReqData) {
        requester.request(ServerApi::class.java, { it.getServerList(data) }) { res, _ ->
            val page = res?.data?.healthServicesPage
            // Only page 1 replaces the cached list. Later pages are shown but never stored, so the
            // cache always holds the first page.
            if (page != null && data.page == 1) {
                cache.list = page.result
                save()
            }
            // flag 1：该筛选条件下有服务
            view?.onServerNewListData(res != null, page?.result, res?.data?.flag == 1)
        }
    }

    fun requestAreaData() {
        // On failure the previously cached areas stay untouched, and the view gets false with
        // null.
        requester.request(ServerApi::class.java, { it.getAreas() }) { res, _ ->
            res?.let { cache.areas = it.data; save() }
            view?.onServerAreaData(res != null, res?.data)
        }
    }

    fun requestTypeData() {
        requester.request(ServerApi::class.java, { it.getTypes() }) { res, _ ->
            res?.let { cache.types = it.data; save() }
            view?.onServerTypeData(res != null, res?.data)
        }
    }

    fun requestSortData() {
        requester.request(ServerApi::class.java, { it.getSorts() }) { res, _ ->
            res?.let { cache.sorts = it.data; save() }
            view?.onServerSortData(res != null, res?.data)
        }
    }

    /**
     * Echoes serviceId back so the view can match times to the row that asked. A failure gives an
     * empty list.
     */
    fun requestServerTime(serviceId: Int) {
        requester.request(ServerApi::class.java, { it.getTimes(serviceId) }) { res, _ ->
            view?.onServerTime(res != null, serviceId, res?.data ?: arrayListOf())
        }
    }

    fun requestServiceDate(serviceId: Int) {
        // Same pattern as requestServerTime, but for the bookable dates.
        requester.request(ServerApi::class.java, { it.getDates(serviceId) }) { res, _ ->
            view?.onServiceDate(res != null, serviceId, res?.data ?: arrayListOf())
        }
    }

    fun reserve(data: ServerReserveReqData) {
        requester.request(ServerApi::class.java, { it.reserve(data) }) { res, _ -> view?.onReserve(res != null) }
    }

    fun cancelReserve(data: ServerCancelReserveReqData) {
        requester.request(ServerApi::class.java, { it.cancelReserve(data) }) { res, _ -> view?.onCancelReserve(res != null) }
    }

    /**
     * Collect and cancelCollect take the same body type; only the endpoint differs.
     */
    fun collect(data: ServerCollectReqData) {
        requester.request(ServerApi::class.java, { it.collect(data) }) { res, _ -> view?.onServerCollect(res != null) }
    }

    fun cancelCollect(data: ServerCollectReqData) {
        requester.request(ServerApi::class.java, { it.cancelCollect(data) }) { res, _ -> view?.onCancelCollect(res != null) }
    }

    fun detach() {
        // Responses still in flight are dropped by MainRequester, and view is cleared as well.
        requester.detached = true
        view = null
    }

    private fun save() {
        // Writes the whole cache object, so all four parts share one entry in the "normal" file
        // under "SERVER_CACHE".
        BaseApplication.saveAny(CACHE_KEY, cache, CACHE_FILE)
    }

    @NotProguard
    class ServerCache {
        var list: ArrayList<ServerItemBean> = ArrayList()
        var areas: ArrayList<ServerAreaResData.ServerAreaBean> = ArrayList()
        var types: ArrayList<ServerTypeResData.ServerTypeBean> = ArrayList()
        var sorts: ArrayList<ServerSortResData.ServerSortBean> = ArrayList()
    }

    companion object {
        private const val CACHE_KEY = "SERVER_CACHE"
        private const val CACHE_FILE = "normal"
    }
}
