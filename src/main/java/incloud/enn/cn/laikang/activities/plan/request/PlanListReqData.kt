/*
 * Paging request holder; the page number starts at one, not zero.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanListReqData {

    var page: Int = 1
}
