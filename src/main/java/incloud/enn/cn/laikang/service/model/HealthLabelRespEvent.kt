/*
 * Extends ApiResult with a nullable LabelBean list that defaults to null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.label.model.LabelBean

class HealthLabelRespEvent(
    var beans: List<LabelBean>? = null
) : ApiResult()
