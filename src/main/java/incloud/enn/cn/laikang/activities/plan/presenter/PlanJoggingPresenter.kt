/*
 * Fetches the jogging plan content and sends the user's choice of plan. Both calls go through
 * PlanPresenter's request helper.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanDoJoggingReqData
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingReqData
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingView

/**
 * 说明：慢跑计划的内容与选定
 */
class PlanJoggingPresenter(context: Context, val view: PlanJoggingView) : PlanPresenter(context) {

    fun requestPlanJogging(reqData: PlanJoggingReqData) {
        request({ it.jogging(reqData) }) { success, res -> view.onPlanJogging(success, res?.data) }
    }

    /**
     * The response body is ignored; only success or failure reaches the view.
     */
    fun doPlanJogging(reqData: PlanDoJoggingReqData) {
        request({ it.doJogging(reqData) }) { success, _ -> view.onDoPlanJogging(success) }
    }
}
