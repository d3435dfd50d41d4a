/*
 * Response holding the LabelBean list as a non-null field on the EnnResponseData base.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.label.model.LabelBean

class HealthLabelResponse(
    var data: List<LabelBean>
) : EnnResponseData()
