package incloud.enn.cn.laikang.fragment.discover.event

import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 删除一条发现动态；typeFrom 同评论、点赞事件（1 发现页，2 搜索结果）
 */
@NotProguard
class DiscoverDelEvent(
        var data: DiscoverBean,
        var typeFrom: Int = 1
)
