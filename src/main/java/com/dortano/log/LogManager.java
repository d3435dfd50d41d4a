/*
 * Writes log lines to logcat at info level under one fixed tag.
 */
package com.dortano.log;

import android.content.Context;
import android.util.Log;

/** The BLE connection's log. */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static void write(Context context, String line) {
        // String.valueOf turns a null line into the text "null" before it is logged.
        Log.i("SN_BLE", String.valueOf(line));
    }
}
