package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取活动页或发现页Banner图
 */
class BannerReqEvent(var type:Int,var flag:Int) : BaseModel()
