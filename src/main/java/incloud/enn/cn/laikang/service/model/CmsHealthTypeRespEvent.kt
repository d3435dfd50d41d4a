/*
 * Event holding HealthType.TypeDetailBean nodes, starting as an empty mutable list.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.info.model.HealthType

class CmsHealthTypeRespEvent : BaseRespEvent() {

    var nodeList = ArrayList<HealthType.TypeDetailBean>()

}
