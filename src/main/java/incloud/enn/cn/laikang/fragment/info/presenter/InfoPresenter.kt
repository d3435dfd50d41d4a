/*
 * Keeps one news category's list for InfoView. The list is an optional BannerItem followed by the
 * loaded InfoBeans, and dataList is rebuilt from those two parts after every change. The
 * constructor fills it from the cached first page before any request. refreshData starts again at
 * page 1, while loadData asks for the page after the last one that loaded. Only page 1 replaces
 * both the in-memory list and the cache. onDestroy must be called so that late responses are
 * ignored.
 */
package incloud.enn.cn.laikang.fragment.info.presenter

import android.content.Context
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.fragment.home.adapter.HomeAdapter
import incloud.enn.cn.laikang.fragment.info.InfoCache
import incloud.enn.cn.laikang.fragment.info.request.InfoApi
import incloud.enn.cn.laikang.fragment.info.response.InfoBean
import incloud.enn.cn.laikang.fragment.info.view.InfoView
import incloud.enn.cn.laikang.fragment.request.MainRequester

/**
 * 一个分类的资讯列表：第一页缓存在 "INFO_LIST"+分类（文件 "info"），列表前面是该分类的 banner。
 */
class InfoPresenter(context: Context, private var view: InfoView?, private val index: Int) {
    private val requester = MainRequester(context)
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it changes what
     * the adapter shows.
     */
    private val dataList = ArrayList<HomeBaseBean>()
    private val infos = ArrayList<InfoBean>()
    private var banner: HomeAdapter.BannerItem? = null
    /**
     * Last page loaded from the network; 0 until the first success, so loadData then asks for page
     * 1.
     */
    private var page = 0

    /**
     * Uses the constructor's category index for the cache key, so each category keeps its own
     * cached first page.
     */
    init {
        val cache = BaseApplication.getAny(CACHE_KEY + index, InfoCache::class.java, CACHE_FILE) as InfoCache?
        cache?.let { infos.addAll(it.infoCache) }
        rebuild()
    }

    /** 与 Adapter 共用的列表 */
    fun getDataList(): List<HomeBaseBean> = dataList

    fun setBannerImages(images: ArrayList<HealthType.BannerImageBean>) {
        banner = HomeAdapter.BannerItem(images)
        rebuild()
    }

    /** 下一页 */
    fun loadData(index: Int) = load(index, page + 1)

    /**
     * Page 1 clears the current news list and overwrites the cache once the response arrives.
     */
    fun refreshData(index: Int) = load(index, 1)

    /**
     * The index parameter shadows the constructor's index, and the cache key below uses the
     * parameter.
     */
    private fun load(index: Int, page: Int) {
        requester.request(InfoApi::class.java, { it.getInfoList(index, page) }) { res, _ ->
            if (res == null) return@request
            // An empty later page only signals the end, and page stays unchanged. An empty page 1
            // still clears the list and shows it empty.
            if (res.data.isEmpty() && page > 1) {
                view?.noMore()
                return@request
            }
            // Advances only after a usable response. For example, if page 2 fails, the next
            // loadData asks for page 2 again.
            this.page = page
            if (page == 1) {
                infos.clear()
                BaseApplication.saveAny(CACHE_KEY + index, InfoCache().apply { infoCache = res.data }, CACHE_FILE)
            }
            infos.addAll(res.data)
            rebuild()
            view?.showData(dataList)
        }
    }

    private fun rebuild() {
        dataList.clear()
        // The banner, if set, always comes first, followed by the news in load order.
        banner?.let { dataList.add(it) }
        dataList.addAll(infos)
    }

    fun onDestroy() {
        requester.detached = true
        view = null
    }

    companion object {
        private const val CACHE_KEY = "INFO_LIST"
        private const val CACHE_FILE = "info"
    }
}
