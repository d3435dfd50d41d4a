/*
 * Info type request that adds no fields of its own to BaseModel.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class InfoTypeReqEvent: BaseModel() {

}
