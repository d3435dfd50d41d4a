/*
 * Event model built on BaseModel that carries a single way string.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.laikang.service.model.BaseModel

class LottShareReqEvent(var way: String) : BaseModel() {
}
