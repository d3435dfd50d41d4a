/*
 * Report request data holding a user id, a freshly built ReportData and a user type.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.activities.health.assessment.ReportData
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class GetReportReqData(userId: String) {
    var userId: String = userId

    var data: ReportData = ReportData()

    /**
     * Default "1" is the user-type code for a user, not an institution.
     */
    var userType: String = "1"
}
