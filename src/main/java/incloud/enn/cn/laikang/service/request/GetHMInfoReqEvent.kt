/*
 * Request payload carrying a user id and an optional request type.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetHMInfoReqEvent(
    uid: String,
    reqType:Int? = null
) :BaseModel() {

    /**
     * 用户Id
     */
    var uid: String = uid

    /**
     * Null when the caller omits it.
     */
    var reqType: Int? = reqType

}
