package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 版本更新
 */
class CheckAppReqEvent(var category:Int = 0,
    var type:String,var versionCode:Int) : BaseModel()
