package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取发现页广告
 */
class AdvertReqEvent(var flag:Int) : BaseModel()
