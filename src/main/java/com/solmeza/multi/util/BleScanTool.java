/*
 * A singleton that scans for BLE devices advertising one service UUID, using the legacy
 * BluetoothAdapter.startLeScan API. init must run first to capture the application context and the
 * adapter. Starting a scan also posts a timed stop on a main-thread handler. Each advertisement
 * becomes a BleDevice passed to every registered listener. Stopping, whether by timeout or
 * explicitly, calls onFinish on each listener.
 */
package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.entity.BleDevice;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** LE scan for bands advertising a service, stopped after a timeout; finds go to the listeners. */
public class BleScanTool {
    private static BleScanTool instance;
    private Context context;
    private BluetoothAdapter adapter;
    private boolean scanning;
    /**
     * Bound to the main looper, so the timed stop always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Iteration works on a snapshot, so a listener can add or remove listeners from inside a
     * callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ScanDeviceListener> listeners = new CopyOnWriteArrayList<ScanDeviceListener>();

    public interface ScanDeviceListener {
        void onFind(BleDevice device);

        void onFinish();
    }

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            scanLeDeviceByService(false, null, 0);
        }
    };

    private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice found, int rssi, byte[] scanRecord) {
            // Each callback builds a fresh BleDevice and nothing is de-duplicated; listeners get
            // every report the adapter delivers.
            BleDevice device = new BleDevice();
            device.mDeviceName = found.getName();
            device.mDeviceAddress = found.getAddress();
            device.mRssi = rssi;
            for (ScanDeviceListener l : listeners) {
                l.onFind(device);
            }
        }
    };

    public static synchronized BleScanTool getInstance() {
        if (instance == null) {
            instance = new BleScanTool();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public boolean isBluetoothOpen() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isSupportBLE() {
        return context != null && adapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isScanning() {
        return scanning;
    }

    public synchronized void scanLeDeviceByService(boolean enable, UUID service, long timeout) {
        // Cancels any pending timed stop, except when a start is requested while a scan is already
        // running. In that case the start returns below and the first timeout still applies.
        // Starting from idle clears a stale stop before posting a new one.
        if (!enable || !scanning) {
            handler.removeCallbacks(stopRunnable);
        }
        if (enable) {
            if (scanning || !isBluetoothOpen()) {
                return;
            }
            // scanning takes the result of startLeScan. If the start fails, the stop posted next
            // finds scanning false and does nothing. isBluetoothOpen has already ruled out a null
            // adapter.
            scanning = adapter.startLeScan(new UUID[]{service}, callback);
            // postDelayed takes milliseconds, so a timeout of 10000 stops the scan about ten
            // seconds later.
            handler.postDelayed(stopRunnable, timeout);
        } else if (scanning) {
            scanning = false;
            if (adapter != null) {
                adapter.stopLeScan(callback);
            }
            for (ScanDeviceListener l : listeners) {
                l.onFinish();
            }
        }
    }

    public void addScanDeviceListener(ScanDeviceListener listener) {
        // Null and duplicate registrations are ignored, so a listener is never notified twice for
        // one event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScanDeviceListener(ScanDeviceListener listener) {
        listeners.remove(listener);
    }

    public void clearScanDeviceListener() {
        listeners.clear();
    }

    public void reset() {
        // Stops first, so current listeners still get onFinish before the list is cleared.
        scanLeDeviceByService(false, null, 0);
        listeners.clear();
    }
}
