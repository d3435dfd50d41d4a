/*
 * Response body whose optional data holds two lists of CmsInfoBean, one for news and one for
 * courses.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean
import incloud.enn.cn.laikang.util.NotProguard

class CmsMayLikeResponse : EnnResponseData() {
    /**
     * This is null until set, so callers must null-check it before reaching either list.
     */
    var data: MayLikeBean? = null

    @NotProguard
    class MayLikeBean {
        /**
         * Both lists start as empty ArrayLists rather than null.
         */
        var newsList: ArrayList<CmsInfoBean> = ArrayList()
        var courseList: ArrayList<CmsInfoBean> = ArrayList()
    }
}
