/*
 * Fills the weekly summary: weight changes to one decimal place, and sport amount and kcal as
 * whole numbers.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.content.Context
import android.view.View
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.bean.PlanWeeklyBean

/**
 * 说明：本周完成情况：体重变化、运动量、消耗热量
 */
class WeeklyCompletionView(context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_weekly_completion_view, null)

    fun setData(bean: PlanWeeklyBean?) {
        // A null bean leaves whatever text was shown before.
        if (bean == null) return
        rootView.findViewById<TextView>(R.id.tv_week_weight).text = "%.1f".format(bean.weekFinishWeight)
        rootView.findViewById<TextView>(R.id.tv_all_weight).text = "%.1f".format(bean.weightChange)
        // The field name weighTargetChange is used exactly as declared in PlanWeeklyBean.
        rootView.findViewById<TextView>(R.id.tv_remain_weight).text = "%.1f".format(bean.weighTargetChange)
        rootView.findViewById<TextView>(R.id.tv_week_quantity).text = "%.0f".format(bean.weekFinishQuantity)
        rootView.findViewById<TextView>(R.id.tv_week_kcal).text = "%.0f".format(bean.weekFinishKcal)
    }
}
