/*
 * Loads a jogging plan's detail and passes its data to the view. After a network failure, or once
 * the presenter is destroyed, the result is null or never delivered.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingInfoReqData
import incloud.enn.cn.laikang.activities.plan.view.jogging.IPlanJoggingInfoView

/**
 * 说明：慢跑计划详情（完成情况与记录）
 */
class PlanJoggingInfoPresenter(context: Context, val view: IPlanJoggingInfoView) : PlanPresenter(context) {

    fun requestPlanJoggingInfo(reqData: PlanJoggingInfoReqData) {
        request({ it.joggingInfo(reqData) }) { success, res -> view.onPlanJoggingInfo(success, res?.data) }
    }
}
