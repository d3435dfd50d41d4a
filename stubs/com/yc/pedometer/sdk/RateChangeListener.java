package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): a heart rate arrived. */
public interface RateChangeListener {
    void onRateChange(int rate, int status);
}
