/*
 * Subclass of EnnResponseData; only its type differs from the parent.
 */
package incloud.enn.cn.laikang.activities.plan.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class PlanJoggingSaveResData : EnnResponseData()
