/*
 * Shows the meal types as text cells where only one can be selected.
 */
package incloud.enn.cn.laikang.activities.shot.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import incloud.enn.cn.laikang.activities.shot.model.FoodTypeBean

/**
 * 餐次选择（单选）
 */
class FoodTypeAdapter(private val context: Context, private val types: ArrayList<FoodTypeBean>) : BaseAdapter() {
    override fun getCount() = types.size

    override fun getItem(position: Int) = types[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView as a TextView. New cells get their gravity and padding only once, at
        // creation.
        val view = convertView as TextView? ?: TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(8, 16, 8, 16)
        }
        val bean = types[position]
        view.text = bean.name
        view.setTextColor(if (bean.isSelect) Color.parseColor("#00AEFF") else Color.parseColor("#333333"))
        view.setOnClickListener {
            // Compares by identity, so exactly the tapped bean becomes selected, even if another
            // bean has an equal name. Redrawing then recolours every cell.
            types.forEach { it.isSelect = it === bean }
            notifyDataSetChanged()
        }
        return view
    }
}
