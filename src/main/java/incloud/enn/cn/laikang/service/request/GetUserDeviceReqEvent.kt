package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取用户设备号
 */
class GetUserDeviceReqEvent : BaseModel()
