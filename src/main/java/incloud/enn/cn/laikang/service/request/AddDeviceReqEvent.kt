package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 添加设备
 */
class AddDeviceReqEvent(var deviceId:String,var deviceType:String) : BaseModel()
