/*
 * Inflates the row layout against the parent without attaching it, and finds both text views once
 * so adapters can fill them on every bind.
 */
package incloud.enn.cn.laikang.activities.mine.collect

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import incloud.enn.cn.laikang.R

/**
 * One list row (collect_item_layout): title and description.
 */
class CollectItemHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.collect_item_layout, parent, false)) {
    val title: TextView = itemView.findViewById(R.id.collect_item_title)
    val desc: TextView = itemView.findViewById(R.id.collect_item_desc)
}
