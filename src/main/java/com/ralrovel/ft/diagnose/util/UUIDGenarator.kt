package com.ralrovel.ft.diagnose.util

import android.content.Context
import android.net.wifi.WifiManager
import java.util.UUID

object UUIDGenarator {
    fun getUUID(): String = UUID.randomUUID().toString()

    /** The Wi-Fi MAC address, sent as the uploads' equCode; "" when there is none. */
    fun getWifiMac(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifi?.connectionInfo?.macAddress ?: ""
    }
}
