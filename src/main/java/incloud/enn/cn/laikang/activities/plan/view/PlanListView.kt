/*
 * Callbacks for the plan list screen. The two methods report the header target and the plan rows
 * separately, each with null data after a failure.
 */
package incloud.enn.cn.laikang.activities.plan.view

import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean
import incloud.enn.cn.laikang.activities.plan.bean.PlanTargetBean

interface PlanListView {
    fun onPlanTarget(success: Boolean, bean: PlanTargetBean?)
    fun onPlanList(success: Boolean, srcList: ArrayList<PlanItemBean>?)
}
