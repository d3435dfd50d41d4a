/*
 * Listens for the outcome of Miao user registration, started by `LoginActivity.registerMiao`. On
 * success, it turns the cached device bindings into one `FetchApiDataReqEvent` per device on the
 * default EventBus.
 */
package incloud.enn.cn.laikang.activities.login

import cn.jalvovio.lib.listeners.MiaoRegisterListener

import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent

import org.greenrobot.eventbus.EventBus

class MiaoRegisterCallback : MiaoRegisterListener {
    // Requests data for every bound device once the user is registered
    override fun onSuccess() {
        val bindMap = BindDeviceCache.loadBindMap()
        // Each map key is used as the event's `typeId`. The value supplies the serial and device
        // numbers.
        for ((key, value) in bindMap) {
            val event = FetchApiDataReqEvent()
            event.device_sn = value.deviceSn
            event.device_no = value.deviceNo
            event.typeId = key
            EventBus.getDefault().post(event)
        }
    }
    /**
     * Failures are ignored, so no device data is requested.
     */
    override fun onError(code: Int, message: String?) {
    }
}
