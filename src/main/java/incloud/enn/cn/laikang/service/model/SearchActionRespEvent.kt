/*
 * Holds a nullable ActionBean list like HealthActionRespEvent, but without the index and flag
 * fields.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.action.model.ActionBean

class SearchActionRespEvent(
    var beans: List<ActionBean>? = null
) : ApiResult()
