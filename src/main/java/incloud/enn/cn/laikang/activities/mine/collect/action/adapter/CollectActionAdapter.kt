/*
 * Adapter that shows each collected activity's title and address in the shared collection row.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.mine.collect.CollectItemHolder
import incloud.enn.cn.laikang.activities.mine.collect.action.response.CollectActionResData

/**
 * Collected activities; a tap opens the activity detail page.
 */
class CollectActionAdapter : RecyclerView.Adapter<CollectItemHolder>() {
    /**
     * This list is public and replaced from outside, and nothing here calls notify, so the owner
     * must notify after changing it.
     */
    var data: ArrayList<CollectActionResData.CollectActionBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CollectItemHolder(parent)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: CollectItemHolder, position: Int) {
        val bean = data[position]
        holder.title.text = bean.title
        holder.desc.text = bean.address
        // The listener is set again on every bind, so a recycled row opens the bean now bound to
        // it and passes that bean's id to the detail page.
        holder.itemView.setOnClickListener {
            HybridActivity.launch(it.context, HybridConfig.activityDetailPath, "活动详情", bean.id)
        }
    }
}
