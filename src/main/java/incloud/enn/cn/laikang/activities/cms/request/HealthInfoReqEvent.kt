package incloud.enn.cn.laikang.activities.cms.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 健康活动详情请求
 */
class HealthInfoReqEvent(var id: Int) : BaseModel()
