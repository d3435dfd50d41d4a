package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 获取活动表列表请求参数封装
 */
class ActionReqEvent(var activityStatus:Int, var time:Long, var isLoadMore:Boolean) :
    BaseModel()
