/*
 * Response body wrapper: an EnnResponseData subclass whose data field holds one HealthInfo.
 */
package incloud.enn.cn.laikang.activities.cms.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.cms.bean.HealthInfo

class HealthInfoResponseData(data: HealthInfo) : EnnResponseData() {

    var data: HealthInfo = data
}
