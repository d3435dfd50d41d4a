/*
 * Wraps a possibly null LoginRespBean as an ApiResult for delivery.
 */
package incloud.enn.cn.laikang.activities.login.response

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.service.model.ApiResult

class SignLoginRespEvent(var data: LoginRespBean?) : ApiResult()
