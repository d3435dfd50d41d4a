/*
 * Request event for a search by name, holding the name and a page number.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class SearchInfoByNameReqEvent(var page: Int,
                               var name: String) : BaseModel() {

}
