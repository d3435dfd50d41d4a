/*
 * Posts the weight info request on the event bus and turns each SaveWeightInfoRespEvent into
 * saveSuccess or saveFail on the view. Registration happens in the constructor, so unregister must
 * be called, as WeightManagementActivity does in onDestroy.
 */
package incloud.enn.cn.laikang.activities.health.weight

import android.content.Context
import incloud.enn.cn.laikang.service.model.SaveWeightInfoRespEvent
import incloud.enn.cn.laikang.service.request.WeightInfoReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WeightPresenter{

    var context : Context
    var view : WeightView

    constructor(mContext: Context, view: WeightView) {
        this.context = mContext
        this.view = view
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    fun submitWeightInfo(event : WeightInfoReqEvent){
        EventBus.getDefault().post(event)
    }

    @Subscribe
    fun onEvent(event: SaveWeightInfoRespEvent){
        if(event.isSuccess) {
            view.saveSuccess()
        } else{
            var message = event.message
            view.saveFail(message)
        }
    }

}
