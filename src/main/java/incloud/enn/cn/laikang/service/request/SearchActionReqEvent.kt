package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 搜索关键字获取动作
 */
class SearchActionReqEvent(
    content: String
) : BaseModel() {

    /**
     * 搜索内容
     */
    var content:String = content
}
