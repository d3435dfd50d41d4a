/*
 * Paged request payload for the push list, made of a starting detail id, a page size and the
 * request source.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class GetPushListReqEvent(
    startDetailId: Int,
    showNum: Int,
    reqSource: String
) : BaseModel() {

    /**
     * 开始请求的详情id 第一次请求给0
     */
    var startDetailId: Int = startDetailId

    /**
     * 展示大小
     */
    var showNum: Int = showNum

    /**
     * homePage 首页请求 inHistory后面信息请求
     */
    var reqSource: String = reqSource
}
