/*
 * Carries one page of ActionBean items with its paging counters: the total count, the page count
 * and the current page. The list starts empty rather than null.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.action.model.ActionBean

class HealthActionResponse(
    var data: List<ActionBean> = ArrayList(),
    var totalCount: Int,
    var pageCount: Int,
    var currentPage: Int
) : EnnResponseData()
