/*
 * Response whose data holds a single HealthType, or null when it is not set.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.HealthType

class HealthTypeCmsResponse : EnnResponseData() {
    var data: HealthType? = null
}
