/*
 * Response event carrying one HealthInfo; its success flag comes from BaseRespEvent.
 */
package incloud.enn.cn.laikang.activities.cms.response

import incloud.enn.cn.commonlib.BaseRespEvent
import incloud.enn.cn.laikang.activities.cms.bean.HealthInfo

class HealthInfoEvent(healthInfo: HealthInfo) : BaseRespEvent() {
    var healthInfo: HealthInfo = healthInfo;
}
