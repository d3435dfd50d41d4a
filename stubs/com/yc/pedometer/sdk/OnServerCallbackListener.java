package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): firmware-server answer. */
public interface OnServerCallbackListener {
    void OnServerCallback(int status);
}
