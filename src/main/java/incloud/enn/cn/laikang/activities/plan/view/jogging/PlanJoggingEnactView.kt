/*
 * Reuses NextMovementPlanView to set this week's sport amount, with the slider capped at three
 * times the planned amount.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.content.Context
import android.view.View
import incloud.enn.cn.laikang.activities.plan.view.weekly.NextMovementPlanView

/**
 * 说明：制定本周运动量：与下周计划同一个选择器，上限为计划量的三倍
 */
class PlanJoggingEnactView(context: Context) {
    private val plan = NextMovementPlanView(context)
    val rootView: View = plan.rootView

    fun setTodayWeight(weight: Float) = plan.setTodayWeight(weight)

    /**
     * A quantity of 20 gives a slider of 0..60 that starts at 20. Both values are truncated to
     * whole numbers by setPlan.
     */
    fun setWeekSportQuantity(quantity: Float, unit: String) = plan.setPlan(quantity * 3, quantity, unit)

    fun sportQuantity(): Float = plan.sportQuantity()
}
