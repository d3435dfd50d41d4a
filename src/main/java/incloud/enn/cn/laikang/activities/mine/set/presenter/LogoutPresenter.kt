/*
 * Drives logout for a LogoutView. The logout method either reports success at once or posts a
 * LoginOutReqEvent carrying the stored user id and token. The LoginOutRespEvent that comes back
 * through the event bus is then mapped to the view's success or failure callback. Registration
 * happens in init, so unregister must be called when the screen ends.
 */
package incloud.enn.cn.laikang.activities.mine.set.presenter

import android.content.Context
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.activities.mine.set.view.LogoutView
import incloud.enn.cn.laikang.service.model.LoginOutRespEvent
import incloud.enn.cn.laikang.service.request.LoginOutReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LogoutPresenter(mContext:Context,view:LogoutView) {

    var context:Context
    var view:LogoutView

    //注册EventBus服务
    init {
        this.context=mContext
        this.view=view
        EventUtil.register(this)
    }

    /**
     * 反注册eventBus服务
     */
    fun unregister() {
        EventUtil.unRegister(this)
    }

    /**
     * 发出推出登录的请求
     */
    public fun logout(){
        // With no stored login there is nothing to end on the server, so success is reported
        // synchronously without posting an event.
        if(BaseApplication.getLoginInfo()==null){
            view.LoginOutSuccess()
        }else{
            EventBus.getDefault().post(LoginOutReqEvent(BaseApplication.getLoginInfo()?.id,
                    BaseApplication.getLoginInfo()?.userToken))
        }
    }

    @Subscribe
    public fun onEvent(event: LoginOutRespEvent){
        if(event.isSuccess){
            view.LoginOutSuccess()
        }else{
            view.LoginOutFail(event.message)
        }
    }

}
