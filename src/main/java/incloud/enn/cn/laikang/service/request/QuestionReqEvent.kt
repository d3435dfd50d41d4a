package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 问卷列表请求
 */
class QuestionReqEvent(var page: Int) : BaseModel()
