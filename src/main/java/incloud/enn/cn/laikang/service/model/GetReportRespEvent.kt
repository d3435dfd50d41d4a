/*
 * Wraps a non-null ReportBean list, which every constructor call must pass.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.home.model.ReportBean

class GetReportRespEvent(
    var beans: List<ReportBean>
) : ApiResult()
