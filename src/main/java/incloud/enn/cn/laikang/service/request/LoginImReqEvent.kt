/*
 * Request event carrying an accid and token pair plus a home-origin flag.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.RequestEvent

class LoginImReqEvent(var accid: String, var token: String, var isFromHome: Boolean) : RequestEvent()
