/*
 * Event carrying a nullable HomeInfoBean that defaults to null when omitted.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.home.model.HomeInfoBean

class HomeInfoRespEvent(var data: HomeInfoBean? = null) : BaseRespEvent()
