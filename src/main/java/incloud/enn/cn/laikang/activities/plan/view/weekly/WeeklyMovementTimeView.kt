/*
 * Draws the seven weekdays as toggle cells. It keeps its own list of selected days, which taps
 * change and selectedDays returns.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.laikang.R

/**
 * 说明：一周的运动日。每天一格，从 startWeekDay（1 = 周一）排起；点一下选中或取消。
 */
class WeeklyMovementTimeView(val context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_weekly_movement_time_view, null)
    private val days = ArrayList<Boolean>()
    private val names = arrayOf("一", "二", "三", "四", "五", "六", "日")

    fun setData(weeks: ArrayList<Boolean>, startWeekDay: Int) {
        // Copies the input into its own list, so taps never change the caller's list. Short input
        // is padded with false up to 7 entries. Entries after the seventh are kept but never
        // drawn.
        days.clear()
        days.addAll(weeks)
        while (days.size < 7) days.add(false)
        val layout = rootView.findViewById<LinearLayout>(R.id.ll_week_days)
        layout.removeAllViews()
        for (i in 0 until 7) {
            val day = TextView(context)
            // With startWeekDay 1 the first cell is names[0]; with startWeekDay 4 it is names[3].
            // startWeekDay must be at least 1, or the first index is negative.
            day.text = names[(startWeekDay - 1 + i) % 7]
            day.gravity = Gravity.CENTER
            day.setPadding(0, 20, 0, 20)
            layout.addView(day, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            show(day, days[i])
            // Each cell captures its own index i, so a tap flips only that day's entry.
            day.setOnClickListener {
                days[i] = !days[i]
                show(day, days[i])
            }
        }
    }

    private fun show(day: TextView, selected: Boolean) {
        day.setBackgroundColor(if (selected) Color.parseColor("#2ECD93") else Color.parseColor("#EEEEEE"))
        day.setTextColor(if (selected) Color.WHITE else Color.parseColor("#333333"))
    }

    /**
     * Returns the live list, not a copy, so later taps also change what the caller holds.
     */
    fun selectedDays(): List<Boolean> = days
}
