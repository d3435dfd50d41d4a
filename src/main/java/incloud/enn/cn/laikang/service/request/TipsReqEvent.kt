/*
 * Request event wrapping one data string, like the field health/tips takes.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class TipsReqEvent(var data: String) : BaseModel() {

}
