/*
 * Has the same LoginRespBean payload as LoginRespEvent but is a separate class type.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.commonlib.bean.LoginRespBean

class RegisterLoginRespEvent(
        var data: LoginRespBean? = null
) : ApiResult()
