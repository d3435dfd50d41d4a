/*
 * Connects a family-member editing screen to the app's event bus and to the user-info image upload
 * helper. Remove, update and send-code requests go out as request events. Their responses come
 * back through the three @Subscribe onEvent methods, which pass them to the view. Image upload
 * goes through a UserInfoPresenterImpl created in init, and its result returns through the String
 * onResult. The instance registers itself on construction, so call unregister when the screen
 * closes or it keeps receiving responses.
 */
package incloud.enn.cn.laikang.activities.mirror.presenter

import android.content.Context
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenter
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mirror.view.MemberOperationView
import incloud.enn.cn.laikang.service.model.RemoveMemberRespEvent
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent
import incloud.enn.cn.laikang.service.model.UpdateMemberRespEvent
import incloud.enn.cn.laikang.service.request.RemoveMemberReqEvent
import incloud.enn.cn.laikang.service.request.SendVerifyCodeReqEvent
import incloud.enn.cn.laikang.service.request.UpdateMemberReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MemberOperationPresenter(var mContext: Context, var view: MemberOperationView) : UserInfoPresenter.ResultCallback {
    private var infoPresenter: UserInfoPresenterImpl? = null

    /**
     * Registration must come first so the onEvent handlers are subscribed before any request event
     * is posted. The upload helper gets this instance as its ResultCallback.
     */
    init {
        EventUtil.register(this)
        infoPresenter = UserInfoPresenterImpl(mContext,this)
    }


    override fun onResult(success: Boolean, bean: LoginRespBean?) {

    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    /**
     * 删除亲人
     */
    fun removeMember(userId: Int, memberId: Int) {
        // Fire-and-forget: the outcome arrives later as a RemoveMemberRespEvent.
        EventBus.getDefault().post(RemoveMemberReqEvent(userId, memberId))
    }

    /**
     * 修改亲人资料
     */
    fun updateMember(id: Int, icon: String, name: String, mobile: String, gender: Int,
                     relation: Int, code: String, birthdayStr: String, flag: Int) {
        EventBus.getDefault().post(UpdateMemberReqEvent(id, icon, name, mobile, gender, relation,
                code, birthdayStr, flag))
    }

    fun uploadImage(file: File) {
        infoPresenter?.uploadHead(file)

    }

    /**
     * Forwards the upload result. data is whatever the upload helper reports and may be null.
     */
    override fun onResult(success: Boolean, data: String?) {
        view.onUploadImgCallBack(success, data)
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String) {
        EventBus.getDefault().post(SendVerifyCodeReqEvent(phone))
    }


    /**
     * Remove and update responses both call onDealCallBack, so the view cannot tell them apart by
     * the callback alone.
     */
    @Subscribe
    fun onEvent(event: RemoveMemberRespEvent) {
        view.onDealCallBack(event.isSuccess, event.message)
    }

    @Subscribe
    fun onEvent(event: UpdateMemberRespEvent) {
        view.onDealCallBack(event.isSuccess, event.message)
    }

    @Subscribe
    fun onEvent(event: SendCodeRespEvent) {
        view.onSendCodeCallback(event)
    }
}
