/*
 * Gets the user's bound devices for a DeviceSelectListener in two ways. loadBindDevices queries
 * the vendor SDK directly, while requestUserDevice posts a request on the EventBus and onEvent
 * takes the response. The constructor registers the instance on the bus, so unregister must be
 * called once the view is done, or it keeps receiving events.
 */
package incloud.enn.cn.laikang.activities.miaojia.presenter

import android.os.Handler

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.enums.DataTypeEnum
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener
import cn.jalvovio.lib.model.BindDeviceListBean

import incloud.enn.cn.laikang.service.model.GetUserDeviceRespEvent
import incloud.enn.cn.laikang.service.request.GetUserDeviceReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BindDevicePresenter(var view: DeviceSelectListener) {

    fun unregister() {
        EventUtil.unRegister(this)
    }

    /**
     * Handler() binds to the constructing thread's Looper, so SDK callbacks are re-posted to that
     * thread.
     */
    private var handler = Handler()

    init {
        EventUtil.register(this)
    }

    fun loadBindDevices() {
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(DataTypeEnum.DATA_ALL, 1, object : MiaoUserDeviceListListener {
            override fun onUserDeviceListResponse(response: BindDeviceListBean?) {
                // A null response, null data and an empty list all report an empty list with
                // false, as onError does.
                if (response != null && response.data != null && response.data.size > 0) {
                    handler.post(object : Runnable {
                        override fun run() {
                            view.onBindDeviceList(response.data, true)
                        }
                    })
                } else {
                    handler.post(object : Runnable {
                        override fun run() {
                            view.onBindDeviceList(arrayListOf(), false)
                        }
                    })
                }
            }

            override fun onError(code: Int, message: String?) {
                handler.post(object : Runnable {
                    override fun run() {
                        view.onBindDeviceList(arrayListOf(), false)
                    }
                })
            }
        })
    }

    fun requestUserDevice() {
        EventBus.getDefault().post(GetUserDeviceReqEvent())
    }

    /**
     * No thread mode is set, so this runs on the thread that posted the response, not through the
     * handler.
     */
    @Subscribe
    fun onEvent(event: GetUserDeviceRespEvent) {
        val isSuccess = event.isSuccess
        // Failure or empty data leaves the view uncalled.
        if (isSuccess && event.data != null && event.data!!.size > 0) {
            view.onUserDeviceList(event.data!!.toMutableList(), true)
        }
    }

}
