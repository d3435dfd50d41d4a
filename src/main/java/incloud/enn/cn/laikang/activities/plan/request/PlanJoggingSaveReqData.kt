/*
 * Mutable request holder with an integer quantity, a plan identifier and a date string.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanJoggingSaveReqData {

    var sportQuantity: Int = 0
    var planId: String = ""
    var date: String = ""
}
