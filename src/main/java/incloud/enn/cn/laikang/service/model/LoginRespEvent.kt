/*
 * Extends ApiResult with a nullable LoginRespBean, which is null when constructed without
 * arguments.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.commonlib.bean.LoginRespBean

class LoginRespEvent(
        var data: LoginRespBean? = null
) : ApiResult()
