/*
 * Callbacks a member view receives: the image upload outcome, the API result of saving a member,
 * and the response to sending a code.
 */
package incloud.enn.cn.laikang.activities.mirror.view

import incloud.enn.cn.laikang.service.model.ApiResult
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent

interface MemberView {
    fun onUploadImgCallBack(success: Boolean, data: String?)
    fun onSaveMemberCallBack(result: ApiResult)
    fun onSendCodeCallback(rspone: SendCodeRespEvent)

}
