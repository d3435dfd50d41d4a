/*
 * Holds one service id, defaulting to 0, for cancelling a reservation.
 */
package incloud.enn.cn.laikang.fragment.service.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ServerCancelReserveReqData {
    var servicesId = 0//服务id
}
