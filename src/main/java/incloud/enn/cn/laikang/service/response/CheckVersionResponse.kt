package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.login.response.CheckVersionBean

/**
 * <PRE>
 * DESC   ：检查版本返回信息
 * <PRE/>.
 */
class CheckVersionResponse(var data: CheckVersionBean) : EnnResponseData() {
}
