/*
 * Extends ApiResult with a nullable QuestionBean list that defaults to null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.home.response.QuestionBean

class QuestionRespEvent(
    var data: List<QuestionBean>? = null
) : ApiResult()
