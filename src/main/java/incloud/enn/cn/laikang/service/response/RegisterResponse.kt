/*
 * Registration reply that carries a non-null RegisterRespBean payload on EnnResponseData.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.register.response.RegisterRespBean

class RegisterResponse(
    var data: RegisterRespBean
) : EnnResponseData()
