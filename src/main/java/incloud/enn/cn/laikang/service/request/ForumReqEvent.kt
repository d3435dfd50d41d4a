package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取论坛列表请求参数封装
 */
class ForumReqEvent(var pager:Int,var isLoadMore:Boolean) : BaseModel()
