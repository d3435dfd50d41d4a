package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 通过关键字搜索cms文章列表
 */
class CmsSearchInfoByNameReqEvent(var name:String,var nodeId:Int) : BaseModel()
