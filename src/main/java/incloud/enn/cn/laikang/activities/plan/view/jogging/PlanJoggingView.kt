/*
 * Callbacks for the jogging plan presenter: the loaded plan (null after a failure) and the result
 * of choosing it.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingBean

interface PlanJoggingView {
    fun onPlanJogging(success: Boolean, bean: PlanJoggingBean?)
    fun onDoPlanJogging(success: Boolean)
}
