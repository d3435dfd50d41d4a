/*
 * Connects a login screen to the event bus. Each request method shows the view's loading state and
 * posts a request event. The matching response event arrives at a @Subscribe handler, which
 * dismisses loading and sends success or failure to the view. Bus registration starts at
 * construction and ends only in unregisterEvents. A ForgetLoginEvent is turned straight into a
 * password login.
 */
package incloud.enn.cn.laikang.activities.login.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.forget.model.ForgetLoginEvent
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean
import incloud.enn.cn.laikang.activities.login.response.SignLoginRespEvent
import incloud.enn.cn.laikang.activities.login.view.LoginView
import incloud.enn.cn.laikang.service.model.GetCodeRespEvent
import incloud.enn.cn.laikang.service.model.LoginRespEvent
import incloud.enn.cn.laikang.service.request.GetCodeReqEvent
import incloud.enn.cn.laikang.service.request.LoginReqEvent
import incloud.enn.cn.laikang.service.request.SignLoginReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 功能描述：find新的Mvp模式  登录
 */


class LoginPresenter(var context: Context,  var view: LoginView) {


    init {
        EventUtil.register(this)
    }

    fun unregisterEvents() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: LoginRespEvent) {
        view.dismissLoading()
        if (event.isSuccess) {
            // The data is forced non-null, so a successful response must carry a body.
            view.LoginSuccess(event.data!!)
        } else {
            view.LoginFail(event.message)
        }
    }

    /**
     * 第三方登录
     */
    @Subscribe
    fun onEvent(event: SignLoginRespEvent){
        view.dismissLoading()
        if(event.isSuccess){
            view.signLoginSucees(event.data!!)
        }else{
            view.LoginFail(event.message)
        }
    }
    /**
     *  获取验证码
     */

    @Subscribe
    fun onEvent(event: GetCodeRespEvent) {
        view.dismissLoading()
        if (event.isSuccess) {
            view.getCodeSuccess()
        } else {
            view.getCodeFail(event.message)
        }
    }

    /**
     * 找回密码后登录
     */
    @Subscribe
    fun onEvent(event: ForgetLoginEvent){
        // The recovered phone and password are sent as login type 1 with an empty verification
        // code; going through requestLogin shows loading, as a manual login does.
        requestLogin(1,event.phone,event.psw,"")
    }



    fun requestLogin(loginType:Int,mobileNo:String,password:String,vCode:String){
        // Loading shown here is dismissed by the LoginRespEvent handler above.
        view.showLoading()
        EventBus.getDefault().post(LoginReqEvent(loginType,mobileNo,password,vCode))
    }
    fun requestSignLogin(bean :SignInWithBean,appId:String,flag:Boolean,mobileNo:String,type:Int,vCode:String){
        view.showLoading()
        // SignLoginRespEvent ends this loading; a failure there is reported through the same
        // LoginFail callback as an ordinary login.
        EventBus.getDefault().post(SignLoginReqEvent(bean,appId,flag,mobileNo,type,vCode))
    }

    /**
     * 获取登录验证码
     */
    fun requestVcode(phone:String){
        view.showLoading()
        // The fixed type "login" tags this code request; GetCodeRespEvent ends the loading.
        EventBus.getDefault().post(GetCodeReqEvent(phone,"login"))
    }


}
