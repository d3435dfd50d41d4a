package com.kitnew.ble;

import android.content.Context;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): access to the one SDK instance. */
public class QNApiManager {
    private static QNBleApi api;

    public static synchronized QNBleApi getApi(Context context) {
        if (api == null) {
            api = new QNBleApi(context.getApplicationContext());
        }
        return api;
    }
}
