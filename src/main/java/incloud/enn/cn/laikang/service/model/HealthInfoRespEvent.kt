/*
 * Event carrying a nullable InfoBean list, a required currentIndex, and isLoadMore defaulting to
 * false.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.info.response.InfoBean

class HealthInfoRespEvent(var beans:List<InfoBean>?=null,
                                  var currentIndex:Int,
                                  var isLoadMore:Boolean = false): BaseRespEvent()
