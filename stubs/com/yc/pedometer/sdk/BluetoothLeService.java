package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): the SDK's link to the band; passes band events to the app's ICallback. */
public class BluetoothLeService {
    ICallback callback;
    BluetoothGatt gatt;
    private Handler rssiHandler;

    public void setICallback(ICallback callback) {
        this.callback = callback;
    }

    public void setRssiHandler(Handler handler) {
        this.rssiHandler = handler;
    }

    public void readRssi() {
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }
}
