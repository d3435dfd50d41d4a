package com.solmeza.multi.ble;

import android.os.Handler;
import android.os.Looper;

/** Handler for forced writes: one runnable at a time, put at the front of the queue. */
public class PendingHandler extends Handler {
    private boolean pending;

    public PendingHandler(Looper looper) {
        super(looper);
    }

    /** True while a posted runnable has not run yet. */
    public synchronized boolean pending() {
        return pending;
    }

    public synchronized boolean postF(final Runnable r) {
        pending = postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                synchronized (PendingHandler.this) {
                    pending = false;
                }
                r.run();
            }
        });
        return pending;
    }
}
