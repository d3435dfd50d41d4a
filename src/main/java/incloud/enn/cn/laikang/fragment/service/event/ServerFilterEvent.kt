package incloud.enn.cn.laikang.fragment.service.event

import incloud.enn.cn.laikang.fragment.service.bean.ServerFilterPopBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务列表 - 筛选弹窗选中发送的Event
 */
@NotProguard
class ServerFilterEvent(var filterBean : ServerFilterPopBean)
