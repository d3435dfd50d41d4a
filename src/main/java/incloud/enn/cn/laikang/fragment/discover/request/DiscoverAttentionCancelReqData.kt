/*
 * Body for DiscoverApi.cancelStick, holding only the post id, 0 by default.
 */
package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 取消置顶
 */
@NotProguard
class DiscoverAttentionCancelReqData {
    var id = 0
}
