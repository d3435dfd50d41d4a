/*
 * Builds a horizontal row of equally weighted text tabs, one per filter, and colors them to show
 * which filter is checked. filters is the shared state: createView builds tabs from it, bind
 * changes which entry is checked, and refresh paints that onto the tabs. createView must run
 * first, because refresh does nothing while root is null.
 */
package incloud.enn.cn.laikang.activities.mine.attention.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.attention.bean.MineFilterBean
import incloud.enn.cn.laikang.activities.mine.attention.event.MineAttentionFilterEvent

import org.greenrobot.eventbus.EventBus

/**
 * The filter row above the followed list: one entry per kind; a tap posts MineAttentionFilterEvent, and the
 * screen binds the chosen filter back and refreshes the row.
 */
class MineAttentionFilterView(val context: Context) {
    /**
     * The type follows list position: 全部 is 0, 机构 1 and 医生 2. Only 全部 starts checked.
     */
    private val filters = arrayListOf("全部", "机构", "医生").mapIndexed { i, name ->
        MineFilterBean().apply { this.name = name; type = i; check = i == 0 }
    }
    private var root: LinearLayout? = null

    fun createView(): View? {
        root = LinearLayout(context)
        for (bean in filters) {
            val item = TextView(context)
            item.text = bean.name
            item.gravity = Gravity.CENTER
            item.setPadding(0, 24, 0, 24)
            item.setOnClickListener { EventBus.getDefault().post(MineAttentionFilterEvent(bean)) }
            // A width of 0 with weight 1 splits the row into equal thirds.
            root!!.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        refresh()
        return root
    }

    fun bind(bean: MineFilterBean) {
        // Matches by type, so the given bean need not be one of these instances. A type with no
        // match leaves every filter unchecked.
        for (f in filters) f.check = f.type == bean.type
    }

    fun refresh() {
        filters.forEachIndexed { i, bean ->
            (root?.getChildAt(i) as? TextView)?.setTextColor(context.resources.getColor(if (bean.check) R.color.tab_blue else R.color.text_color_two))
        }
    }
}
