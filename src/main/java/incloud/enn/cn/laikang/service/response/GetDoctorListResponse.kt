/*
 * Reply whose d field holds a totalCount and a nullable list of DoctorModel results.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.home.model.DoctorModel
import incloud.enn.cn.laikang.util.NotProguard

/**
 * <PRE>
 * DESC   ：查询医生账号列表
 * <PRE/>.
 */
class GetDoctorListResponse(var c: Int, var m: String, var d: DoctorData) : EnnResponseData() {

    /**
     * totalCount is carried apart from results, so it need not equal the list size.
     */
    @NotProguard
    class DoctorData(
            var totalCount: Int,
            var results: List<DoctorModel>? = null
    )
}
