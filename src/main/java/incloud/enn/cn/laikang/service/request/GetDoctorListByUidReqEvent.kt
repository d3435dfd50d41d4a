/*
 * Request payload for a doctor list tied to a user, with organisation id and organisation code as
 * strings.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetDoctorListByUidReqEvent(
    uid: String,
    orgId: String,
    orgCode: String
) : BaseModel() {

    /**
     * 用户ID
     */
    var uid: String = uid

    /**
     * 机构ID
     */
    var orgId: String = orgId

    /**
     * 机构标记
     */
    var orgCode: String = orgCode
}
