/*
 * Loads devices of one data type from the vendor SDK for a DeviceSelectListener through two
 * separate calls. fetchDeviceListByType gets the devices available for that function and answers
 * through onDeviceList. fetchUserDevicesByType gets the user's bound devices and answers through
 * onBindDeviceList. Both map the int type to DataTypeEnum and re-post each SDK callback through a
 * Handler.
 */
package incloud.enn.cn.laikang.activities.miaojia.presenter

import android.os.Handler

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.enums.DataTypeEnum
import cn.jalvovio.lib.listeners.MiaoDeviceListListener
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener
import cn.jalvovio.lib.model.BindDeviceListBean
import cn.jalvovio.lib.model.DeviceListBean

import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener

class DeviceListPresenter(var view: DeviceSelectListener){
    /**
     * Created with the constructing thread's Looper, so that thread must have one, and every view
     * call runs there.
     */
    private var handler = Handler()
    fun fetchDeviceListByType(type: Int){
        MiaoApplication.getMiaoHealthManager().fetchDeviceListByFunction(DataTypeEnum.getDataTypeEnumType(type),1, object : MiaoDeviceListListener{
            override fun onDeviceLisResponse(response: DeviceListBean?) {
                // A null response, null data or an empty list yields an empty list with false.
                if (response != null && response.data != null && response.data.size > 0){
                    handler.post(object : Runnable{
                        override fun run() {
                            view.onDeviceList(response.data, true)
                        }
                    })
                }else {
                    handler.post(object : Runnable{
                        override fun run() {
                            view.onDeviceList(arrayListOf(), false)
                        }
                    })
                }
            }

            // The error code and message are dropped, so the view only sees an empty list and
            // false.
            override fun onError(i: Int, message: String?) {
                handler.post(object : Runnable{
                    override fun run() {
                        view.onDeviceList(arrayListOf(), false)
                    }
                })
            }

        })
    }

    fun fetchUserDevicesByType(type: Int){
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(DataTypeEnum.getDataTypeEnumType(type), 1, object : MiaoUserDeviceListListener {
            override fun onUserDeviceListResponse(response: BindDeviceListBean?) {
                // Uses the same empty and error handling as above, but reports through
                // onBindDeviceList.
                if (response != null && response.data != null && response.data.size > 0){
                    handler.post(object : Runnable{
                        override fun run() {
                            view.onBindDeviceList(response.data, true)
                        }
                    })
                }else {
                    handler.post(object : Runnable{
                        override fun run() {
                            view.onBindDeviceList(arrayListOf(), false)
                        }
                    })
                }
            }

            override fun onError(code: Int, message: String?) {
                handler.post(object : Runnable{
                    override fun run() {
                        view.onBindDeviceList(arrayListOf(), false)
                    }
                })
            }
        })
    }
}
