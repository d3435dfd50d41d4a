/*
 * Results DiscoverPresenter reports per request. When a request fails, success is false, any list
 * is null, and onPraise receives -1 instead of 1 or 0.
 */
package incloud.enn.cn.laikang.fragment.discover.view

import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean

/**
 * DiscoverPresenter 的应答
 */
interface DiscoverView {
    fun onDiscoverListData(success: Boolean, data: ArrayList<DiscoverBean>?)
    fun onCacheRequestDiscoverListData(data: ArrayList<DiscoverBean>?)
    fun onDiscoverAttention(success: Boolean)
    fun onDiscoverCancelAttention(success: Boolean)
    fun onDelete(success: Boolean, bean: DiscoverBean?)
    fun onComment(success: Boolean)
    fun onPraise(success: Boolean, data: Int)
}
