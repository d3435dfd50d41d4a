/*
 * Paged response holding one page of InfoBean along with the total count, page count and current
 * page.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.info.response.InfoBean

/**
 * data defaults to an empty list, but the three paging counts have no defaults.
 */
class HealthInfoResponse(var data: List<InfoBean> = ArrayList(), var totalCount: Int, var pageCount: Int, var currentPage: Int) : EnnResponseData()
