/*
 * Reply whose PushHistoryBean list defaults to null when it is not filled.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.notice.model.PushHistoryBean

class PushHistoryResponse(
    var data: List<PushHistoryBean>? = null
) : EnnResponseData()
