/*
 * Callback through which the presenter hands question lists to the screen.
 */
package incloud.enn.cn.laikang.activities.assessment.view

import incloud.enn.cn.laikang.fragment.home.response.QuestionBean

interface AssessmentView {
    fun getQuestionSuccess(beans : List<QuestionBean>)

}
