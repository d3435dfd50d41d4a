package com.solmeza.multi.util;

import android.util.Log;

/** Debug output of the band SDK. */
public class DebugLog {
    private static final String TAG = "SolmezaMulti";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
