/*
 * Reply that carries a non-null ResetRespBean payload on EnnResponseData.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.forget.response.ResetRespBean

class ResetResponse(
    var data: ResetRespBean
) : EnnResponseData()
