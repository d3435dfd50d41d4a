package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.home.model.ReportBean

/**
 * <PRE>
 * DESC   ：获取报告
 * <PRE/>.
 */
class GetReportResponse(var data: List<ReportBean>) : EnnResponseData() {
}
