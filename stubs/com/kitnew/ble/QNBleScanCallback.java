package com.kitnew.ble;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): scan results. */
public interface QNBleScanCallback extends QNResultCallback {
    void onScan(QNBleDevice device);
}
