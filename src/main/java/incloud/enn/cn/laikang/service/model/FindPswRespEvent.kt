/*
 * Extends ApiResult with an optional ForgetRespBean payload that stays null unless one is
 * supplied.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.forget.response.ForgetRespBean

class FindPswRespEvent(
    var data: ForgetRespBean? = null
) : ApiResult()
