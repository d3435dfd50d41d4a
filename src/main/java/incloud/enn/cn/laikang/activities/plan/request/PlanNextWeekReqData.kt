/*
 * Mutable request holder with an id and next-week weight, sport quantity and sport-day text.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanNextWeekReqData {
    var id: String = ""
    var nextTargetWeight: Float = 0.0f
    var nextWeekSportQuantity: Int = 0
    var nextWeekSportDay: String = ""
}
