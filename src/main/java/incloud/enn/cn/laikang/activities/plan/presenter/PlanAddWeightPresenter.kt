/*
 * Records today's weight through PlanPresenter's shared request helper. The view is told only
 * whether the save succeeded.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanAddWeightReqData
import incloud.enn.cn.laikang.activities.plan.view.PlanAddWeightView

/**
 * 说明：记录今日体重
 */
class PlanAddWeightPresenter(context: Context, val view: PlanAddWeightView) : PlanPresenter(context) {

    fun addWeight(reqData: PlanAddWeightReqData) {
        request({ it.addWeight(reqData) }) { success, _ -> view.onAddWeight(success) }
    }
}
