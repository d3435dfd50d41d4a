package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for UMeng's analytics service setup (the served SDK's bytecode fails the JVM verifier on the
 * Robolectric host): the members the app calls; nothing is reported anywhere.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
