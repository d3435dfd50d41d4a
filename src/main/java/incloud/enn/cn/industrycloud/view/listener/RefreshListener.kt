package incloud.enn.cn.industrycloud.view.listener

import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi

/**
 * Pull-to-refresh and load-more callbacks of an SRecyclerView: it calls clearCache when pulled down to refresh and
 * initView when the list reaches its end.
 */
interface RefreshListener : RefreshHeaderApi {
    fun onRefresh()
    fun onLoadMore()

    override fun initView() = onLoadMore()
    override fun clearCache() = onRefresh()
}
