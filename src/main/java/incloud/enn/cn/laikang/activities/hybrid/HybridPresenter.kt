/*
 * Connects a hybrid screen to event traffic. It registers through EventUtil as soon as it is built
 * and hands each ReloadEvent to the view. unregister must be called when the view goes away, or
 * events keep reaching it.
 */
package incloud.enn.cn.laikang.activities.hybrid

import incloud.enn.cn.laikang.service.request.SharedReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HybridPresenter(view: HybridView) {
    var view: HybridView

    init {
        this.view = view
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: ReloadEvent) {
        view.reload()
    }
    /**
     * Posts straight to the default EventBus, passing the three ints in the order content, url,
     * title.
     */
    fun postSharedRequest(content:Int,url:Int,title:Int){
        EventBus.getDefault().post(SharedReqEvent(content,url,title))
    }

}
