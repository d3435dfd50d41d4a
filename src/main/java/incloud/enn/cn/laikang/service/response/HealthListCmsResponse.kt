/*
 * Response whose data object nests the CmsInfoBean list one level down. data itself may be null,
 * but an InfoData that exists starts with an empty, mutable infoList.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean
import incloud.enn.cn.laikang.util.NotProguard

class HealthListCmsResponse : EnnResponseData() {

    var data: InfoData? = null

    @NotProguard
    class InfoData {
        var infoList = ArrayList<CmsInfoBean>()
    }

}
