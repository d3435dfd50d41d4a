package cn.jalvovio.core.lib.bluetooth.log;

import android.util.Log;

/**
 * Log output of the BLE framework and its device drivers.
 */
public class BleLog {

    private static final String TAG = "BleLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * @param code a status code shown with the message
     */
    public static void i(String tag, String msg, int code) {
        i(tag, msg + " (" + code + ")");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
