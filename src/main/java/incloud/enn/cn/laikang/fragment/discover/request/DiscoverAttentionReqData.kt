/*
 * Body for DiscoverApi.stick and delete; only the post id is sent.
 */
package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 置顶一条动态
 */
@NotProguard
class DiscoverAttentionReqData {
    var id = 0
}
