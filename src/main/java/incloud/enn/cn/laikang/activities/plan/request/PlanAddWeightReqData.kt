/*
 * Mutable request holder with one float weight field that starts at zero.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanAddWeightReqData {

    var todayWeight: Float = 0.0f
}
