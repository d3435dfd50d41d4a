/*
 * Runs a vendor-SDK Bluetooth scan for one device and hands the result maps to a
 * ScanResultCallback on the thread that created the presenter.
 */
package incloud.enn.cn.laikang.activities.miaojia.presenter

import android.os.Handler

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoScanBleListener

import incloud.enn.cn.laikang.activities.miaojia.view.ScanResultCallback

class ScanPresenter(var view: ScanResultCallback) {
    private var handler = Handler()
    /**
     * 通过厂商SDK扫描蓝牙设备，扫描时长10秒
     */
    fun startScan(deviceId: String, device_sn: String) {
        // The third argument is the scan length in milliseconds. Only onScanbleResponse is
        // overridden, so the view hears nothing but that response.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId, device_sn, 10 * 1000L, object : MiaoScanBleListener {
            override fun onScanbleResponse(results: ArrayList<HashMap<String, String>>?) {
                // Null or empty results report an empty list with false.
                if (results != null && results.isNotEmpty()) {
                    handler.post(object : Runnable {
                        override fun run() {
                            view.onScanResult(results.toMutableList(), true)
                        }
                    })
                } else {
                    handler.post(object : Runnable {
                        override fun run() {
                            view.onScanResult(arrayListOf(), false)
                        }
                    })
                }
            }

        })
    }
}
