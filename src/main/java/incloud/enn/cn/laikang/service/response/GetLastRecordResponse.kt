/*
 * Reply of getLastFaceRecord; data holds one QuotaResultBean and is null by default.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean

class GetLastRecordResponse(
        var data: QuotaResultBean? = null
) : EnnResponseData() {
}
