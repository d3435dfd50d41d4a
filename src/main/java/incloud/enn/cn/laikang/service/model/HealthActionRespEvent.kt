/*
 * Carries a nullable ActionBean list, plus a currentIndex and an isLoadMore flag that must both be
 * given.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.action.model.ActionBean

class HealthActionRespEvent(
    var beans: List<ActionBean>? = null,
    var currentIndex: Int,
    var isLoadMore: Boolean
) : ApiResult()
