/*
 * Holds one page of service items with its paging counters and flags. ServerListNewResData.Data
 * refers to it through a nullable field.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.utils.NotProguard
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean

@NotProguard
class HealthServicesPage {

    var currentPage: Int = 0
    var endIndex: Int = 0
    var pageCount: Int = 0
    var pageSize: Int = 0
    var previousPage: Int = 0
    var startIndex: Int = 0
    var totalCount: Int = 0
    var extInfo: String = ""
    var firstPage: Boolean = true
    var lastPage: Boolean = true
    /**
     * Starts as an empty list, so reading it needs no null check when no items were set.
     */
    var result: ArrayList<ServerItemBean> = ArrayList()
    var unit: String = ""

}
