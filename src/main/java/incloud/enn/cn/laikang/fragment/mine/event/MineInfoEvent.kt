package incloud.enn.cn.laikang.fragment.mine.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 说明：“我的”模块里的“我的资料”事件
 */
@NotProguard
class MineInfoEvent
