/*
 * Response wrapping the InfoTypeBean entries as its non-null data list.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.InfoTypeBean

class HealthInfoTypeResponse(var data: List<InfoTypeBean>) : EnnResponseData()
