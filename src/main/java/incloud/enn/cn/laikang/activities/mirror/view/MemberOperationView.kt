/*
 * Callbacks for member operations: image upload results, a handled operation's outcome with
 * message, and code-sending responses.
 */
package incloud.enn.cn.laikang.activities.mirror.view

import incloud.enn.cn.laikang.service.model.SendCodeRespEvent

interface MemberOperationView {
    fun onUploadImgCallBack(success: Boolean, data: String?)
    fun onDealCallBack(success: Boolean, msg: String)
    fun onSendCodeCallback(rspone: SendCodeRespEvent)
}
