/*
 * Extends ApiResult with a nullable RegisterRespBean that stays null unless one is passed in.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.register.response.RegisterRespBean

class RegisterRespEvent(
    var data: RegisterRespBean? = null
) : ApiResult()
