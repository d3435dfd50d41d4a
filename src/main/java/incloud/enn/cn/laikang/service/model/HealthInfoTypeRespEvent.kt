/*
 * Event with an optional InfoTypeBean list; @JvmOverloads also gives Java a no-argument
 * constructor.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.info.model.InfoTypeBean

class HealthInfoTypeRespEvent@JvmOverloads constructor(var beans:List<InfoTypeBean>?=null):BaseRespEvent()
