/*
 * Annotated class that declares no fields, so it holds no values.
 */
package incloud.enn.cn.laikang.activities.plan.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanTragetReqData {
}
