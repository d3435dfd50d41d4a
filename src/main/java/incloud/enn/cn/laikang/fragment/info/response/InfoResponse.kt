/*
 * Carries one page of InfoBean results with the total count, page count and current page,
 * extending EnnResponseData.
 */
package incloud.enn.cn.laikang.fragment.info.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class InfoResponse(
    var data: MutableList<InfoBean> = mutableListOf(),
    var totalCount : Int,
    var pageCount : Int,
    var currentPage: Int
) : EnnResponseData()
