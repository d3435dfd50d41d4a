/*
 * Saves one day's sport amount through the shared request helper in PlanPresenter. Only the
 * success flag reaches the view; the response body is dropped.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingSaveReqData
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanAddJoggingView

/**
 * 说明：保存某天的运动量（手动添加或跑步计时）
 */
class PlanAddJoggingPresenter(context: Context, val view: PlanAddJoggingView) : PlanPresenter(context) {

    fun saveDaySport(reqData: PlanJoggingSaveReqData) {
        request({ it.saveDaySport(reqData) }) { success, _ -> view.onSaveDaySport(success) }
    }
}
