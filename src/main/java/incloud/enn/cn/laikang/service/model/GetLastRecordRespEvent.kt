/*
 * Holds one nullable QuotaResultBean, which stays null until it is set after construction.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean

class GetLastRecordRespEvent : ApiResult() {
    var data: QuotaResultBean? = null
}
