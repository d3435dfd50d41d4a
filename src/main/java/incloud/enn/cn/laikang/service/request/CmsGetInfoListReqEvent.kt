package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取cms文章列表
 */
class CmsGetInfoListReqEvent(var pager:Int,var typeId:Int,var index:Int,var isLoadMore:Boolean) : BaseModel()
