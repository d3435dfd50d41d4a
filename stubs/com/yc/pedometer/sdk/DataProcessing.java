package com.yc.pedometer.sdk;

import android.content.Context;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): hands synced records to the app's listeners. */
public class DataProcessing {
    private static DataProcessing instance;
    StepChangeListener stepListener;
    SleepChangeListener sleepListener;
    RateChangeListener rateListener;

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing();
        }
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener l) {
        stepListener = l;
    }

    public void setOnSleepChangeListener(SleepChangeListener l) {
        sleepListener = l;
    }

    public void setOnRateListener(RateChangeListener l) {
        rateListener = l;
    }
}
