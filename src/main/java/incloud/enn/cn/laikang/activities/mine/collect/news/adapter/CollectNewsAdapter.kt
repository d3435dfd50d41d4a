/*
 * Adapter that lists collected news with the name as title and the creation time as description.
 * Tapping a row opens the news detail page for that item's id.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.mine.collect.CollectItemHolder
import incloud.enn.cn.laikang.activities.mine.collect.news.response.CollectNewsResData

/**
 * Collected news; a tap opens the news detail page.
 */
class CollectNewsAdapter : RecyclerView.Adapter<CollectItemHolder>() {
    /**
     * Null until set. getItemCount treats null as empty, so the !! in onBindViewHolder only runs
     * once a list is present.
     */
    var items: ArrayList<CollectNewsResData.CollectNewsBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CollectItemHolder(parent)

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: CollectItemHolder, position: Int) {
        val bean = items!![position]
        holder.title.text = bean.name
        holder.desc.text = bean.createTime
        holder.itemView.setOnClickListener {
            HybridActivity.launch(it.context, HybridConfig.newsDetailPath, "资讯详情", bean.id)
        }
    }
}
