package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.home.model.DoctorBean

/**
 * <PRE>
 * DESC   ：获取医生账号信息
 * <PRE/>.
 */
class GetDoctorAccountResponse(var c: Int, var m: String, var d: DoctorBean) : EnnResponseData() {

}
