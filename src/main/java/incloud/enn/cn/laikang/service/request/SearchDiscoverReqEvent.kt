/*
 * Request event carrying the search text for a discover search, as a BaseModel.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class SearchDiscoverReqEvent(var content: String) : BaseModel() {

}
