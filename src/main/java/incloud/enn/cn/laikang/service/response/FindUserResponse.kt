package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.register.FindUserBean

/**
 * <PRE>
 * DESC   ：查找用户返回参数
 * <PRE/>.
 */
class FindUserResponse(var data: FindUserBean) : EnnResponseData() {
}
