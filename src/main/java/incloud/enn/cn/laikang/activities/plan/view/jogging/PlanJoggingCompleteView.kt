/*
 * Draws one cell per entry in weekList to show this week's completion.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.laikang.R

/**
 * 说明：本周完成情况：计划的运动日标出，已完成的（weekFinishSportDay 里为 1）涂满
 */
class PlanJoggingCompleteView(val context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_jogging_complete_view, null)
    private val names = arrayOf("一", "二", "三", "四", "五", "六", "日")

    fun setData(weekList: ArrayList<Boolean>, weekFinishSportDay: String?, startWeekDay: Int) {
        val layout = rootView.findViewById<LinearLayout>(R.id.ll_complete_days)
        layout.removeAllViews()
        for (i in weekList.indices) {
            // A day counts as done only if weekFinishSportDay has the character '1' at that index.
            // A null string, a shorter string or any other character means not done.
            val done = weekFinishSportDay != null && i < weekFinishSportDay.length && weekFinishSportDay[i] == '1'
            val day = TextView(context)
            // Day names rotate from startWeekDay. With startWeekDay 3, i = 0 gives names[2] and i
            // = 5 gives names[0]. startWeekDay must be at least 1, or the index goes negative for
            // the first cells.
            day.text = names[(startWeekDay - 1 + i) % 7]
            day.gravity = Gravity.CENTER
            day.setPadding(0, 20, 0, 20)
            day.setTextColor(if (done) Color.WHITE else Color.parseColor("#333333"))
            // Done takes priority over planned. Only days that are planned but not done get the
            // lighter color.
            day.setBackgroundColor(when {
                done -> Color.parseColor("#2ECD93")
                weekList[i] -> Color.parseColor("#C8F0E0")
                else -> Color.parseColor("#EEEEEE")
            })
            layout.addView(day, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
