/*
 * One assessment report row; HealthAssessmentBean keeps a list of these as its results.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ReportBean(var id: Int,
                 var evaluateType: String,
                 var evaluateResult: String,
                 var generation:Int)
