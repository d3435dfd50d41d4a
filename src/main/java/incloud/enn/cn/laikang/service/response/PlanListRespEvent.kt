/*
 * Extends BaseRespEvent rather than EnnResponseData and holds an optional ArrayList of
 * PlanItemBean, null by default.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean
import incloud.enn.cn.laikang.service.model.BaseRespEvent

class PlanListRespEvent(var data: java.util.ArrayList<PlanItemBean>? = null) : BaseRespEvent()
