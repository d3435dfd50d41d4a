/*
 * Registers itself with the event bus when constructed and turns a download URL into a
 * DownloadApkReqEvent posted on the default EventBus. Callers should call unregister when finished
 * so the bus stops holding this instance.
 */
package incloud.enn.cn.laikang.activities.mine.set.presenter

import android.content.Context
import incloud.enn.cn.laikang.service.request.DownloadApkReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 应用更新apk下载Presenter
 */
class ApkDownloadPresenter(context: Context) {
    var context: Context

    //注册EventBus服务
    init {
        this.context=context
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    /**
     * 发送下载apk的请求
     */
    fun downloadApk(url: String) {
        EventBus.getDefault().post(DownloadApkReqEvent(url))
    }

    public fun onEvent(){

    }

    @Subscribe
    public fun onEvent(event: DownloadApkReqEvent){

    }

}
