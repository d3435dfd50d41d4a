/*
 * Mutable request holder that carries only a plan identifier string.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanJoggingInfoReqData {

    var planId: String = ""
}
