/*
 * Runs the add-member flow for a MemberView: sending a verification code, uploading an avatar
 * image and saving the member. Requests go out as event bus posts, and replies come back through
 * the two onEvent subscribers. Image upload goes through UserInfoPresenterImpl, which reports back
 * through the ResultCallback overrides. Construction registers the presenter on the bus, and
 * release must be called to unregister it.
 */
package incloud.enn.cn.laikang.activities.mirror.presenter

import android.content.Context
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenter
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mirror.view.MemberView
import incloud.enn.cn.laikang.service.model.AddMemberRespEvent
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent
import incloud.enn.cn.laikang.service.request.AddMemberReqEvent
import incloud.enn.cn.laikang.service.request.SendVerifyCodeReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MemberPresenter(val mContext: Context,var view:MemberView): UserInfoPresenter.ResultCallback {
    /**
     * Receives the upload outcome from UserInfoPresenterImpl, because this presenter is passed as
     * its callback in init.
     */
    override fun onResult(success: Boolean, message: String?) {
        view.onUploadImgCallBack(success, message)
    }

    private  var userInfoPresenter:UserInfoPresenterImpl?=null

    init {
        EventUtil.register(this)
        // Passing this as the callback ties upload results to the onResult overrides above and
        // below.
        userInfoPresenter=UserInfoPresenterImpl(mContext,this)
    }

    fun release(){
        EventUtil.unRegister(this)
    }


    /**
     * Required by UserInfoPresenter.ResultCallback; the LoginRespBean result is ignored here.
     */
    override fun onResult(success: Boolean, bean: LoginRespBean?) {


    }



    fun sendVerifyCode(phone:String){

        val event= SendVerifyCodeReqEvent(phone)
        EventBus.getDefault().post(event)

    }

    /**
     * Forwards the whole response event, so the view reads its success flag and fields itself.
     */
    @Subscribe
    fun onEvent(event: SendCodeRespEvent){
        view.onSendCodeCallback(event)
    }

    /**
     * Does nothing if userInfoPresenter is null; otherwise the result arrives later at
     * onResult(success, message).
     */
    fun uploadImage(file: File){
        userInfoPresenter?.uploadHead(file)
    }




    fun addMember(icon:String,name:String,mobile:String,code:String,memberType:String,gender:String,birthdayStr:String,type:String){
        // The arguments are passed by position, so their order must match the AddMemberReqEvent
        // constructor.
        val event= AddMemberReqEvent(
               icon, name, mobile, code, memberType, gender, birthdayStr, type
        )
        EventBus.getDefault().post(event)
    }

    @Subscribe
    fun onEvent(event:AddMemberRespEvent){
      view.onSaveMemberCallBack(event)


    }



}
