/*
 * Response with a non-null QuestionBean list on EnnResponseData, marked with NotProguard.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class QuestionResponse(
    var data: List<QuestionBean>
) : EnnResponseData()
