/*
 * Paged info-list request carrying a page number, a type id, a tab index and a load-more flag as
 * mutable fields.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class InfoReqEvent  (
    pager: Int,
    typeId: Int,
    index: Int,
    isLoadMore:Boolean,
) : BaseModel() {

    /**
     * 页数
     */
    var pager: Int = pager

    /**
     * 类型id
     */
    var typeId: Int = typeId

    /**
     * 用于切换tab 无其他意义
     */
    var index: Int = index


    var isLoadMore: Boolean = isLoadMore


}
