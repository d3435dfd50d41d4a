package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.forget.response.ForgetRespBean

/**
 * <PRE>
 * DESC   ：忘记密码返回信息
 * <PRE/>.
 */
class ForgetResponse(var data: ForgetRespBean) : EnnResponseData() {
}
