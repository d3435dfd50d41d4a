/*
 * Paging, sort and filter parameters for a service list query, with empty or zero defaults.
 */
package incloud.enn.cn.laikang.fragment.service.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ServerListReqData {
    var page = 0//当前页
    var orderField = ""//排序
    var areaId = 0//区域id
    var serviceTypeId = 0//服务类型id
}
