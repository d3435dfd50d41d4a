/*
 * Mutable request holder pairing an integer type code with a plan identifier.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanJoggingReqData {
    var type: Int = 0
    var planId: String = ""
}
