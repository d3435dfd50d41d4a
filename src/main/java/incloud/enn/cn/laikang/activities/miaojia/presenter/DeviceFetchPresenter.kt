/*
 * Serves a DeviceSelectListener for one data type. fetchBindDevices asks the vendor SDK for the
 * user's bound devices and re-posts the answer through a Handler to the thread that created the
 * presenter. requestBluetoothData and requestApiData only fill a request event and post it on the
 * EventBus. This class subscribes to nothing, so their results do not come back through it.
 */
package incloud.enn.cn.laikang.activities.miaojia.presenter

import android.os.Handler

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.enums.DataTypeEnum
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener
import cn.jalvovio.lib.model.BindDeviceListBean

import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent
import incloud.enn.cn.laikang.service.request.FetchBluDataReqEvent

import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

import org.greenrobot.eventbus.EventBus

class DeviceFetchPresenter(var view: DeviceSelectListener) {
    private var handler = Handler()

    fun fetchBindDevices(type: Int) {
        // The int type is mapped to the SDK's DataTypeEnum before the call.
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(DataTypeEnum.getDataTypeEnumType(type),
                1, object : MiaoUserDeviceListListener {
            override fun onUserDeviceListResponse(response: BindDeviceListBean?) {
                // A null response, null data or an empty list sends an empty list with false, the
                // same as onError.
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

    fun requestBluetoothData(deviceId: String, deviceSn: String,
                             device_no: String, dataSource: String) {
        // Fields are set inside also before posting, so subscribers never see a half-filled event.
        FetchBluDataReqEvent().also {
            it.deviceId = deviceId
            it.deviceSn = deviceSn
            it.device_no = device_no
            it.dataSource = dataSource
            EventBus.getDefault().post(it)
        }

    }

    fun requestApiData(device_sn: String, device_no: String, typeId: Int){
        FetchApiDataReqEvent().also {
            it.device_sn = device_sn
            it.device_no = device_no
            it.typeId = typeId
            EventBus.getDefault().post(it)
        }
    }
}
