/*
 * Request payload for the doctor list, carrying one type string.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetDoctorListReqEvent(
    type: String
) : BaseModel() {

    var type: String = type
}
