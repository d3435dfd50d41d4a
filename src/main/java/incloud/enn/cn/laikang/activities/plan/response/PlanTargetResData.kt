/*
 * Extends EnnResponseData with a mutable data property, a PlanTargetBean set through the
 * constructor.
 */
package incloud.enn.cn.laikang.activities.plan.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.plan.bean.PlanTargetBean

class PlanTargetResData(var data: PlanTargetBean) : EnnResponseData() {
}
