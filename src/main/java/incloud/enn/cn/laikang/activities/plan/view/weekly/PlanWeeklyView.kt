/*
 * Callbacks for the weekly presenter: the weekly report (null after a failure) and whether next
 * week's plan was saved.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import incloud.enn.cn.laikang.activities.plan.bean.PlanWeeklyBean

interface PlanWeeklyView {
    fun onPlanWeekly(success: Boolean, bean: PlanWeeklyBean?)
    fun onExecuteNextWeekPlan(success: Boolean)
}
