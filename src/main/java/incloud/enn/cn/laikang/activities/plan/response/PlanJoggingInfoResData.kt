/*
 * Extends EnnResponseData with a mutable data property, a PlanJoggingInfoBean set through the
 * constructor.
 */
package incloud.enn.cn.laikang.activities.plan.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.plan.bean.PlanJoggingInfoBean

class PlanJoggingInfoResData(var data: PlanJoggingInfoBean) : EnnResponseData()
