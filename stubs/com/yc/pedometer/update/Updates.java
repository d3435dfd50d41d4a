package com.yc.pedometer.update;

import android.content.Context;
import android.os.Handler;

import com.yc.pedometer.sdk.OnServerCallbackListener;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): firmware-update check. Plain stand-in: there is no update server, so nothing is newer. */
public class Updates {
    private static Updates instance;
    private Handler handler;
    private OnServerCallbackListener listener;

    public static synchronized Updates getInstance(Context context) {
        if (instance == null) {
            instance = new Updates();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void registerBroadcastReceiver() {
    }

    public void setOnServerCallbackListener(OnServerCallbackListener listener) {
        this.listener = listener;
    }

    /** 0 = the band's firmware is current. */
    public int getBLEVersionStatus(String localVersion) {
        return 0;
    }
}
