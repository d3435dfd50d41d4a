/*
 * Label request carrying only a page number as a mutable Int.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class LabelReqEvent(
    pager: Int,
) : BaseModel() {

    /**
     * 页数
     */
    var pager: Int = pager
}
