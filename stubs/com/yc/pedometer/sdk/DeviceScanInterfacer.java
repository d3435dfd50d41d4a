package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): scan results. */
public interface DeviceScanInterfacer {
    void LeScanCallback(android.bluetooth.BluetoothDevice device, int rssi);
}
