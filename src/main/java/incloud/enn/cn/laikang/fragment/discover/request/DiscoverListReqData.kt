package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.util.NotProguard

/**
 * time 为 0 取最新一页，否则取 createTime 早于 time 的一页
 */
@NotProguard
class DiscoverListReqData {
    var time: Long = 0
}
