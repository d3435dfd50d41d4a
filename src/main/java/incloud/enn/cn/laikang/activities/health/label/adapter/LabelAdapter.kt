/*
 * Backs a list of labels with reusable rows: getView inflates or reuses a row, keeps its views in
 * a LabelHolder stored as the row's tag, and lets the holder colour the row from its bean. A tap
 * flips the bean's isChoose in the shared data list and calls notifyDataSetChanged so visible rows
 * rebind, and getChooseCount then counts the chosen beans.
 */
package incloud.enn.cn.laikang.activities.health.label.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.label.holder.LabelHolder
import incloud.enn.cn.laikang.activities.health.label.model.LabelBean

/**
 * Adapter for selectable labels; tapping a label toggles its chosen state.
 */
class LabelAdapter(var mContext: Context, var data: List<LabelBean>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertViewTemp: View
        val holder: LabelHolder
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is inflated.
        if (convertView == null) {
            convertViewTemp = View.inflate(mContext, R.layout.item_label_layout, null)
            holder = LabelHolder()
            holder.tip_layout = convertViewTemp.findViewById(R.id.tip_layout)
            holder.tip_img = convertViewTemp.findViewById(R.id.tip_img)
            holder.tip_text = convertViewTemp.findViewById(R.id.tip_text)
            convertViewTemp.tag = holder
        } else {
            convertViewTemp = convertView
            holder = convertView.tag as LabelHolder
        }

        holder.bind(mContext, data[position])

        // The listener is set again on each bind, so a reused row drops its old one and toggles
        // the bean at its current position.
        holder.tip_layout.setOnClickListener {
            data[position].isChoose = !data[position].isChoose
            notifyDataSetChanged()
        }
        return convertViewTemp
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }


    /**
     * Scans the whole list on each call; for example, three beans with two chosen gives 2.
     */
    fun getChooseCount(): Int {
        var count: Int = 0
        data.forEach {
            if (it.isChoose) {
                count++
            }
        }
        return count
    }

}
