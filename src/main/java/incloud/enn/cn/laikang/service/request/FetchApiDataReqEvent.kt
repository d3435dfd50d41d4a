/*
 * Request event holding a type id, device number and serial, all null until set.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class FetchApiDataReqEvent :BaseModel(){
    var typeId : Int? = null
    var device_no:String? = null
    var device_sn:String? = null
}
