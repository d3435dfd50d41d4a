/*
 * Extends EnnResponseData with a mutable ArrayList of PlanItemBean passed to the constructor.
 */
package incloud.enn.cn.laikang.activities.plan.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean

class PlanListResData(var data: ArrayList<PlanItemBean>) : EnnResponseData(){
}
