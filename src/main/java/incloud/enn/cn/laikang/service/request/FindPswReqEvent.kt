package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 找回密码
 */
class FindPswReqEvent(var captchaId:String,var cellphone:String,var email:String,var findType:String,var vcode:String) : BaseModel()
