/*
 * Login reply that carries a non-null LoginRespBean payload on EnnResponseData.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class LoginResponse(
    var data: LoginRespBean
) : EnnResponseData()
