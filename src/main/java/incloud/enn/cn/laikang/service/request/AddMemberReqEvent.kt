package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 *
 * 添加或更改用户信息
 */
class AddMemberReqEvent(var icon:String,var name:String,var mobile:String,var code:String,var memberType:String,var gender:String,var birthdayStr:String
,var type:String) : BaseModel()
