/*
 * Weekly summary combining start, target and current weights with this week's finished calories,
 * quantity and weight change, and listing the week's plan items.
 */
package incloud.enn.cn.laikang.activities.plan.bean

import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

@NotProguard
class PlanWeeklyBean {
    var startWeight: Float = 0.0F
    var targetWeight: Float = 0.0F
    var todayWeight: Float = 0.0F
    var weekFinishKcal: Float = 0.0F
    var weekFinishQuantity: Float = 0.0F
    var weekFinishWeight: Float = 0.0F //本周体重变更
    var weighTargetChange: Float = 0.0F //剩余体重变更
    var weightChange: Float = 0.0F // 总共变更的体重
    var weekFinishSportDay: String = ""
    /**
     * Empty by default, not null.
     */
    var planList: ArrayList<PlanItemBean> = ArrayList()
}
