/*
 * Shows toasts through a handler on the main looper, so show and dismiss may be called from any
 * thread. The last toast is kept in a field that only these main-thread runnables touch, which
 * lets dismiss cancel it.
 */
package com.dortano.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short messages to the user, shown on the main thread. */
public class LogManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    /** A thread that shows messages needs a Looper. */
    public static void prepare() {
        // Looper.prepare throws if the thread already has a looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public static void show(final Context context, final String text) {
        // A null context drops the message silently.
        if (context == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                current = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                current.show();
            }
        });
    }

    public static void dismiss() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }
}
