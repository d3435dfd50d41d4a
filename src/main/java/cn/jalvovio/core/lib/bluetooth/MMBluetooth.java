/*
 * Wraps the default Bluetooth adapter in a lazily created, process-wide instance and keeps at most
 * one LE scan registered through it. startLeScan first stops any earlier scan, then registers the
 * new callback and posts a main-looper timeout that stops that same scan before telling the
 * callback. stopScan cancels the timeout and unregisters the callback. The running callback and
 * its timeout are shared state guarded by the instance lock.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

/**
 * The phone's Bluetooth adapter as the drivers use it: on/off and timed LE scans.
 */
public class MMBluetooth {

    private static MMBluetooth instance;

    /**
     * Always the application context, so the long-lived instance holds no Activity.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PeriodScanCallback scanning;
    private Runnable scanTimeout;

    private MMBluetooth(Context context) {
        this.context = context;
    }

    public static synchronized MMBluetooth getInstance(Context context) {
        if (instance == null) {
            instance = new MMBluetooth(context.getApplicationContext());
        }
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on; an Activity gets the answer under requestCode.
     */
    public void enableBluetoothIfDisabled(Context context, int requestCode) {
        if (isEnabled()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a LE scan (stopping the one running) that ends after callback.getTimeoutMillis().
     */
    public synchronized boolean startLeScan(final PeriodScanCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || callback == null) {
            return false;
        }
        // A new scan replaces the old one; the replaced callback's timeout is cancelled, so it
        // never gets onScanTimeout.
        stopScan(null);
        // If the adapter refuses, scanning stays null and no timeout is posted, because the
        // previous scan was already stopped above.
        if (!adapter.startLeScan(callback)) {
            return false;
        }
        scanning = callback;
        if (callback.getTimeoutMillis() > 0) {
            scanTimeout = new Runnable() {
                @Override
                public void run() {
                    // Stops before notifying, so onScanTimeout sees no scan running and may start
                    // another one at once.
                    stopScan(callback);
                    callback.onScanTimeout();
                }
            };
            handler.postDelayed(scanTimeout, callback.getTimeoutMillis());
        }
        return true;
    }

    /**
     * Stops the given scan, or the running one when callback is null.
     */
    public synchronized void stopScan(PeriodScanCallback callback) {
        // Passing a callback that is not the running scan leaves everything untouched; null means
        // whichever scan is running.
        if (scanning == null || (callback != null && callback != scanning)) {
            return;
        }
        if (scanTimeout != null) {
            handler.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            adapter.stopLeScan(scanning);
        }
        scanning = null;
    }
}
