package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): state of the SDK's BLE service. */
public interface ServiceStatusCallback {
    void OnServiceStatuslt(int status);
}
