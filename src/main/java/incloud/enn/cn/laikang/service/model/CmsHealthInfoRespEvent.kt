/*
 * Event carrying a list of CmsInfoBean items plus load-more and index paging fields.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean

class CmsHealthInfoRespEvent : BaseRespEvent() {

    var isLoadMore = false

    var currentIndex : Int?= null




    var infoList = ArrayList<CmsInfoBean>()


}
