/*
 * Request body that comments on targetId, with type defaulting to 4.
 */
package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverCommentReqData {
    var targetId = 0

    var content = ""

    var type = 4
}
