/*
 * Loads the weekly report and submits next week's plan. Only the weekly report returns data; the
 * next-week call reports just a success flag.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.plan.request.PlanNextWeekReqData
import incloud.enn.cn.laikang.activities.plan.request.PlanWeeklyReqData
import incloud.enn.cn.laikang.activities.plan.view.weekly.PlanWeeklyView

/**
 * 说明：我的周报与下周计划
 */
class PlanWeeklyPresenter(context: Context, val view: PlanWeeklyView) : PlanPresenter(context) {

    fun requestWeekly(reqData: PlanWeeklyReqData) {
        request({ it.weekly(reqData) }) { success, res -> view.onPlanWeekly(success, res?.data) }
    }

    fun requestNextWeek(reqData: PlanNextWeekReqData) {
        request({ it.nextWeek(reqData) }) { success, _ -> view.onExecuteNextWeekPlan(success) }
    }
}
