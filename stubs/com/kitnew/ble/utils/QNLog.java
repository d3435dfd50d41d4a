package com.kitnew.ble.utils;

import android.util.Log;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): its log switch and log calls, to logcat under tag "QNLog" or the given tag. */
public class QNLog {
    public static boolean DEBUG = false;

    public static void log(String msg) {
        log("QNLog", msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
