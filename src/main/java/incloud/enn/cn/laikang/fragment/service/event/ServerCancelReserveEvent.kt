package incloud.enn.cn.laikang.fragment.service.event

import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务-取消预约发送的Event 、服务详情-取消预约发送的Event
 */
@NotProguard
class ServerCancelReserveEvent(val flag : Int, var data : ServerItemBean)
