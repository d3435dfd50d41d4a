/*
 * Carries a non-null PushHistoryBean list that is empty by default, and a reqSource string that
 * defaults to "home".
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.notice.model.PushHistoryBean

class GetPushListRespEvent(
    var data: List<PushHistoryBean> = ArrayList(),
    var reqSource: String = "home"
) : ApiResult()
