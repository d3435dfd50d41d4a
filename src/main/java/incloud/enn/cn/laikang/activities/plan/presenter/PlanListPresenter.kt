/*
 * Loads the two parts of the plan list screen with separate requests: the target header and the
 * plan rows. Either result may arrive first.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanListReqData
import incloud.enn.cn.laikang.activities.plan.request.PlanTragetReqData
import incloud.enn.cn.laikang.activities.plan.view.PlanListView

/**
 * 说明：计划列表与目标头部
 */
class PlanListPresenter(context: Context, val view: PlanListView) : PlanPresenter(context) {

    fun loadPlanTarget() {
        // Sends a freshly built, empty request body each time.
        request({ it.target(PlanTragetReqData()) }) { success, res -> view.onPlanTarget(success, res?.data) }
    }

    fun requestPlanList(reqData: PlanListReqData) {
        request({ it.list(reqData) }) { success, res -> view.onPlanList(success, res?.data) }
    }
}
