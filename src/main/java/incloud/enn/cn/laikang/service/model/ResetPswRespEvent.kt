/*
 * Extends ApiResult with an optional ResetRespBean that defaults to null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.forget.response.ResetRespBean

class ResetPswRespEvent(
    var data: ResetRespBean? = null
) : ApiResult()
