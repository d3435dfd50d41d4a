/*
 * Callback for the jogging detail presenter. bean is null after a failure.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingInfoBean

interface IPlanJoggingInfoView {
    fun onPlanJoggingInfo(success: Boolean, bean: PlanJoggingInfoBean?)
}
