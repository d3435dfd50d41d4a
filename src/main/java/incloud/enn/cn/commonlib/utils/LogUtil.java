/*
 * Wraps android.util.Log under one shared tag and logs nothing unless the public DEBUG flag is
 * set. Each message is prefixed with the simple class name and line number of the code that called
 * the wrapper, found by getCaller from the current thread's stack.
 */
package incloud.enn.cn.commonlib.utils;

import android.util.Log;

/**
 * @Description 打印日志
 */
public class LogUtil {

    /**
     * Used by every overload except d(tag, msg), which takes its own tag.
     */
    private static final String TAG = "enn";

    //debug
    public static boolean DEBUG = false;

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, getCaller() + msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (DEBUG) {
            Log.v(TAG, getCaller() + msg, tr);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, getCaller() + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, getCaller() + msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(TAG, getCaller() + msg, tr);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, getCaller() + msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (DEBUG) {
            Log.i(TAG, getCaller() + msg, tr);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, getCaller() + msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, getCaller() + msg, tr);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, getCaller() + msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, getCaller() + msg, tr);
        }
    }

    /**
     * Index 4 skips the runtime's stack-capture frames, getCaller itself and the public wrapper,
     * so it points at the real caller only when getCaller is called directly from one of the
     * wrappers.
     */
    private static String getCaller() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 5) {
            // The null return is concatenated as the text "null" in front of the message.
            return null;
        }
        StackTraceElement caller = trace[4];
        String className = caller.getClassName();
        int lastDot = className.lastIndexOf(".");
        // Example: "a.b.Foo" has its last dot at index 3, so the substring from 4 is "Foo"; a
        // nested class stays "Outer$Inner".
        if (lastDot > 0) {
            lastDot++;
            className = className.substring(lastDot, className.length());
        }
        return "[" + className + " - " + caller.getLineNumber() + "] ";
    }
}
