/*
 * ApiResult subclass holding a QuotaTypeBean list that starts as an empty ArrayList and cannot be
 * null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean

class GetAll3DQuotaRespEvent : ApiResult() {
    var dataList: List<QuotaTypeBean> = ArrayList()
}
