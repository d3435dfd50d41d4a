/*
 * Loads health labels over EventBus. It registers itself on creation, loadLabels posts
 * LabelReqEvent(1), and onEvent hands the reply to the LabelView. The owner must call unregister
 * when the view goes away.
 */
package incloud.enn.cn.laikang.activities.health.label

import android.content.Context

import incloud.enn.cn.laikang.service.model.HealthLabelRespEvent
import incloud.enn.cn.laikang.service.request.LabelReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

class LabelPresenter(var context: Context, var view: LabelView) {
    init {
        EventUtil.register(this)
    }
    fun loadLabels() {
        EventBus.getDefault().post(LabelReqEvent(1))
    }

    fun unregister(){
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: HealthLabelRespEvent) {
        if (event.isSuccess) {
            if (event.beans != null && event.beans!!.size > 0) {
                // Preselects the first label. A null or empty list is reported as a failure
                // instead.
                event.beans!![0].isChoose = true
                view.showLabel(event.beans!!)
            } else view.fail("获取标签失败")
        } else {
            view.fail("获取标签失败")
        }
    }
}
