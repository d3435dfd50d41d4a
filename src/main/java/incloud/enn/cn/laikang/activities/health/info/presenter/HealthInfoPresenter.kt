/*
 * Holds the category list and the forum list, fills both from InfoApi through MainRequester, and
 * after each change gives the view the same list objects. forumPage is the last page loaded.
 * refreshForum loads page 1 and replaces the list, and loadMoreForum asks for the next page and
 * appends it. release marks the requester detached and drops the view.
 */
package incloud.enn.cn.laikang.activities.health.info.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.activities.health.info.view.HealthInfoView
import incloud.enn.cn.laikang.fragment.info.request.InfoApi
import incloud.enn.cn.laikang.fragment.request.MainRequester

/**
 * 健康头条页：资讯分类（每类一页）和论坛分页列表
 */
class HealthInfoPresenter(context: Context, private var view: HealthInfoView?) {
    private val requester = MainRequester(context)
    private val types = ArrayList<HealthType.TypeDetailBean>()
    private val forumList = ArrayList<ForumBean>()
    private var forumPage = 0

    /**
     * Returns the live list, which the next successful load changes in place.
     */
    fun getTypes(): List<HealthType.TypeDetailBean> = types

    fun getForumList(): List<ForumBean> = forumList

    fun loadTypes() {
        requester.request(InfoApi::class.java, { it.getTypes() }) { res, _ ->
            val nodes = res?.data?.nodeList ?: return@request
            types.clear()
            types.addAll(nodes)
            view?.showCmsInfoType(types)
        }
    }

    fun refreshForum() = loadForum(1)

    fun loadMoreForum() = loadForum(forumPage + 1)

    private fun loadForum(page: Int) {
        requester.request(InfoApi::class.java, { it.getForumList(page) }) { res, _ ->
            if (res == null) return@request
            // An empty later page reports noMore and leaves forumPage unchanged, so the next
            // load-more asks for the same page again. An empty page 1 still clears the list.
            if (res.data.isEmpty() && page > 1) {
                view?.noMore()
                return@request
            }
            // forumPage moves only on success. After pages 1 and 2 it is 2 and load-more asks for
            // 3; if that call fails, the next load-more asks for 3 again.
            forumPage = page
            if (page == 1) forumList.clear()
            forumList.addAll(res.data)
            view?.showForum(forumList)
        }
    }

    fun release() {
        requester.detached = true
        view = null
    }
}
