/*
 * Extends ApiResult with a nullable DoctorModel list and a type string that must be given.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.home.model.DoctorModel

class GetDoctorListRespEvent(
    var beans: List<DoctorModel>? = null,
    var type:String
) : ApiResult()
