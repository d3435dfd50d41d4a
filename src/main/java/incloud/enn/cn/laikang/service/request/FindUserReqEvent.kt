package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.commonlib.utils.NotProguard
import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 按手机号查找用户
 */
@NotProguard
class FindUserReqEvent(var mobileNo:String) : BaseModel()
