/*
 * Carries only the DiscoverBean for a stick event.
 */
package incloud.enn.cn.laikang.fragment.discover.event

import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverStickEvent (
        var data:DiscoverBean
)
