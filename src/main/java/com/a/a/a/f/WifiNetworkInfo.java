/*
 * Reports the SSID and BSSID of the current Wi-Fi connection from the platform Wi-Fi and
 * connectivity services; both getters return null unless a WifiInfo exists and the Wi-Fi network
 * reports connected.
 */
package com.a.a.a.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiNetworkInfo {
    private final Context context;

    public WifiNetworkInfo(Context context) {
        this.context = context;
    }

    private WifiInfo getWifiInfo() {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
    }

    private boolean isWifiConnected() {
        NetworkInfo info = getWifiNetworkInfo();
        // A missing Wi-Fi NetworkInfo counts as not connected instead of throwing.
        return info != null && info.isConnected();
    }

    private NetworkInfo getWifiNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 返回当前连接的wifi名
     *
     * @return SSID
     */
    public String getSsid() {
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo == null || !isWifiConnected()) {
            return null;
        }
        int ssidLength = wifiInfo.getSSID().length();
        // The platform may wrap the name in double quotes; these are stripped, so "\"home\""
        // becomes home, and an unquoted name is returned as is.
        if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
            return wifiInfo.getSSID().substring(1, ssidLength - 1);
        } else {
            return wifiInfo.getSSID();
        }
    }

    /**
     * 获取wifi mac 地址
     *
     * @return bssid
     */
    public String getBssid() {
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo == null || !isWifiConnected()) {
            return null;
        }
        // The access point's hardware address as the platform reports it.
        return wifiInfo.getBSSID();
    }
}
