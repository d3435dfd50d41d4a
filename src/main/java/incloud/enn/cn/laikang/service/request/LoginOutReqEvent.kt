package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 登出
 *
 */
class LoginOutReqEvent(
    userId: Int?,
    userToken: String?,
) : BaseModel() {

    /**
     * 用户id
     */
    var userId:Int? = userId

    /**
     * 用户token
     */
    var userToken:String? = userToken
}
