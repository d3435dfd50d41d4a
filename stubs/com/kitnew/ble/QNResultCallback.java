package com.kitnew.ble;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): result of an SDK call (0 = ok). */
public interface QNResultCallback {
    void onCompete(int errorCode);
}
