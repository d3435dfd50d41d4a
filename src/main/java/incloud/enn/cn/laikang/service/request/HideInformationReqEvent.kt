/*
 * Request event naming an information item by its id, along with a reason string.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.RequestEvent

class HideInformationReqEvent(var infoId: Int, var reason: String) : RequestEvent()
