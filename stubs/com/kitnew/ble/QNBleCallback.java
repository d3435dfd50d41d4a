package com.kitnew.ble;

import java.util.List;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): events of a connected scale. */
public interface QNBleCallback extends QNResultCallback {
    void onConnectStart(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onReceivedData(QNBleDevice device, QNData data);

    void onReceivedStoreData(QNBleDevice device, List<QNData> datas);

    void onDeviceModelUpdate(QNBleDevice device);

    void onUnsteadyWeight(QNBleDevice device, float weight);
}
