/*
 * Request payload naming a member id and an integer type, both mutable.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class RemoveMemberReqEvent(
    memberId: Int, type: Int
) : BaseModel() {

    /**
     * 成员id
     */
    var memberId: Int = memberId

    var type: Int = type
}
