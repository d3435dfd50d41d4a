/*
 * Carries the DiscoverBean for a comment event, with typeFrom defaulting to 1.
 */
package incloud.enn.cn.laikang.fragment.discover.event

import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverCommentEvent(
        var data: DiscoverBean,
        var typeFrom: Int = 1
)
