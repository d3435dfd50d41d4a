/*
 * RecyclerView adapter for MineAttentionBean items that reuses the collection row holder, so each
 * row shows the name as title and the level as description.
 */
package incloud.enn.cn.laikang.activities.mine.attention.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import incloud.enn.cn.laikang.activities.mine.attention.bean.MineAttentionBean
import incloud.enn.cn.laikang.activities.mine.collect.CollectItemHolder

/**
 * Followed accounts: name and level.
 */
class MineAttentionAdapter : RecyclerView.Adapter<CollectItemHolder>() {
    private var data: ArrayList<MineAttentionBean> = ArrayList()

    /**
     * Keeps the caller's list reference instead of copying it. notifyDataSetChanged then rebinds
     * every row.
     */
    fun setData(list: ArrayList<MineAttentionBean>) {
        data = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CollectItemHolder(parent)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: CollectItemHolder, position: Int) {
        val bean = data[position]
        holder.title.text = bean.name
        // A level of 3 shows as Lv.3.
        holder.desc.text = "Lv.${bean.level}"
    }
}
