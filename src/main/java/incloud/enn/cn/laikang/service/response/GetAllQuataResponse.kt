/*
 * Reply of getAllQuota; data wraps a dataList of QuotaTestBean.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * <PRE>
 * DESC   ：所有的指标
 * <PRE/>.
 */
class GetAllQuataResponse(
        var data: QuotaListBeam
) : EnnResponseData() {

    @NotProguard
    class QuotaListBeam {
        /**
         * Declared non-null with an empty-list default, unlike the nullable list in the 3D reply.
         */
        var dataList: List<QuotaTestBean> = ArrayList()
    }
}
