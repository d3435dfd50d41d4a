/*
 * Same shape for QuotaTestBean: a non-null dataList that starts as an empty ArrayList.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean

class GetAllQuotaRespEvent : ApiResult() {
    var dataList: List<QuotaTestBean> = ArrayList()
}
