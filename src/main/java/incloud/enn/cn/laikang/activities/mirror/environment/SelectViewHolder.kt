/*
 * Holds the name text view and selection icon of a list row, found once when the holder is
 * created, for an adapter to fill.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.laikang.R

class SelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView = view.findViewById<TextView>(R.id.tv_name)
    val selectIcon = view.findViewById<ImageView>(R.id.select_icon)
}
