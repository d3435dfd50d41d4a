package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.activities.health.assessment.ReportData
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 健康评估上报数据请求
 */
@NotProguard
class AddReportReqData(var userId:String,var userType:String,var data: ReportData)
