/*
 * Request body for adding or cancelling a favourite; both fields default to 0 until set.
 */
package incloud.enn.cn.laikang.fragment.service.request

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 收藏/取消收藏：type 为收藏类型（CollectTypes），signId 为被收藏项的 id
 */
@NotProguard
class ServerCollectReqData {
    var type = 0
    var signId = 0
}
