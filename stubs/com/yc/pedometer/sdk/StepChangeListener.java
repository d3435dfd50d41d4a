package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): today's steps changed. */
public interface StepChangeListener {
    void onStepChange(com.yc.pedometer.info.StepOneDayAllInfo info);
}
