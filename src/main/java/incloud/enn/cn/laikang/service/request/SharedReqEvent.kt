/*
 * Request event with three integer share codes, type, targetId and channel, matching
 * ContentApi.shareContent's form fields.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class SharedReqEvent(var type: Int,
                    var targetId: Int,
                    var channel: Int) : BaseModel() {

}
