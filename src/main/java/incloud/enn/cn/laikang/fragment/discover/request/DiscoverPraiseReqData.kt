/*
 * Request body that praises targetId, with type defaulting to 4.
 */
package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverPraiseReqData {
    var targetId = 0

    var type = 4
}
