/*
 * Event carrying a CmsInfoBean list; nodeId starts at 12 unless reassigned.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean

class CmsSearchInfoByNameRespEvent : BaseRespEvent() {

    var nodeId = 12

    var infoList = ArrayList<CmsInfoBean>()

}
