package incloud.enn.cn.laikang.fragment.service.event

import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务-预约发送的Event、服务详情-预约发送的Event
 */
@NotProguard
class ServerReserveEvent(val flag : Int, var data : ServerItemBean)
