/*
 * Request event carrying a name, a user id, a user type and a home-origin flag.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.RequestEvent

class CreateImReqEvent(var name: String, var userId: Int, var userType: Int, var isFromHome: Boolean) : RequestEvent()
