/*
 * Request event holding a device token and a home-origin flag.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.RequestEvent

class CreateVisitorReqEvent(var deviceToken: String, var isFromHome: Boolean) : RequestEvent()
