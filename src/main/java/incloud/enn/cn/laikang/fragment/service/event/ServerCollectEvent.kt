package incloud.enn.cn.laikang.fragment.service.event

import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务-取消收藏发送的Event、服务详情-取消收藏发送的Event
 */
@NotProguard
class ServerCollectEvent(val flag : Int, var itemBean : ServerItemBean)
