package incloud.enn.cn.laikang.activities.discover.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 删除发现
 */
@NotProguard
class DiscoverRemoveEvent(var decoverId: Int)
