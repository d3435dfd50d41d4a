/*
 * Shows ActionBean items in a RecyclerView. onCreateViewHolder inflates item_health_action_online
 * into an ActionViewHolder, and onBindViewHolder fills the row through bind. On a tap, the row
 * opens HybridActivity with the detail path, a fixed title and the bean's id. The beans list sets
 * both the row count and what each position shows and opens.
 */
package incloud.enn.cn.laikang.fragment.action.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.fragment.action.holder.ActionViewHolder
import incloud.enn.cn.laikang.fragment.action.model.ActionBean

open class ActionAdapter(mContext: Context, beans: List<ActionBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context = mContext
    var beans = beans
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActionViewHolder).bind(beans.get(position))
        with (holder.itemView){
            setOnClickListener {
                // beans.get(position) runs when the click fires, so it reads the list held at that
                // moment.
                HybridActivity.launch(this@ActionAdapter.context, HybridConfig.activityDetailPath,"活动详情",beans.get(position).id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(context, R.layout.item_health_action_online, null)
        return ActionViewHolder(itemView,context)
    }

    override fun getItemCount(): Int {
        return beans.size
    }


}
