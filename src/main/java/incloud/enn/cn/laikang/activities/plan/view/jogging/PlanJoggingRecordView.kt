/*
 * Lists the sport records, one inflated row per day, showing the date and the whole-number amount.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingInfoBean

/**
 * 说明：运动记录，每天一行：日期与运动量
 */
class PlanJoggingRecordView(val context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_jogging_record_view, null)

    fun setData(dayList: ArrayList<PlanJoggingInfoBean.DayListBean>) {
        val layout = rootView.findViewById<LinearLayout>(R.id.ll_records)
        // Clears old rows first, so each call replaces the list rather than adding to it.
        layout.removeAllViews()
        for (day in dayList) {
            val row = View.inflate(context, R.layout.plan_jogging_record_item, null)
            row.findViewById<TextView>(R.id.tv_record_date).text = day.date
            // Rounds to a whole number; for example, 2.5 shows as "2".
            row.findViewById<TextView>(R.id.tv_record_quantity).text = "%.0f".format(day.sportQuantity)
            layout.addView(row)
        }
    }
}
