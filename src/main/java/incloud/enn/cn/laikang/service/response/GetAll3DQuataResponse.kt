/*
 * Reply of getAll3DQuota; data wraps a dataList of QuotaTypeBean.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * <PRE>
 * DESC   ：所有的指标
 * <PRE/>.
 */
class GetAll3DQuataResponse(
        var data: Quota3DListBeam
) : EnnResponseData() {

    @NotProguard
    class Quota3DListBeam {
        /**
         * Nullable and null by default, unlike the non-null list in GetAllQuataResponse.
         */
        var dataList: List<QuotaTypeBean>? = null
    }
}
