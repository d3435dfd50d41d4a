/*
 * Pairs required question and report lists, the two inputs for home health assessment.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean

class HealthAssessmentBean(var beans:List<QuestionBean>,var result:List<ReportBean>) : HomeBaseBean(){
}
