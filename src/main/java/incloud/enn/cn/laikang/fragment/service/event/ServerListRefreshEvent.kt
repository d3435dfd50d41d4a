package incloud.enn.cn.laikang.fragment.service.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务搜索页 - 刷新服务、专家列表
 * */
@NotProguard
class ServerListRefreshEvent
