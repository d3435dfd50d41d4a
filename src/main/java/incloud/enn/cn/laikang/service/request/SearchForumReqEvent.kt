/*
 * Request event holding the search text for a forum search, as a BaseModel.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class SearchForumReqEvent(var content: String) : BaseModel() {

}
