package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.login.response.CreateImRespBean

/**
 * <PRE>
 * DESC   ：创建一条c端和b端的链接数据
 * <PRE/>.
 */
class CreateImResponse(var c: Int, var m: String, var d: CreateImRespBean): EnnResponseData() {
}
