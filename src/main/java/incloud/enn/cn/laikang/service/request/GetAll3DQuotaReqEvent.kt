package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 请求3天所有数据
 */
class GetAll3DQuotaReqEvent(var userType:String, var data:String, var userId:String, var queryUid:String) : BaseModel()
