package com.htsmart.wristband.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wristband SDK's scanner: an LE scan of scanPeriods ms; every result goes to the
 * listeners, onStop when the period ends (not on stop()).
 */
public class IDeviceScanner {
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ScannerListener> listeners = new CopyOnWriteArrayList<>();
    private int scanPeriods = 10000;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            for (ScannerListener l : listeners) l.onScan(new ScanDeviceWrapper(device, rssi, scanRecord));
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            for (ScannerListener l : listeners) l.onStop();
        }
    };

    public IDeviceScanner(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void setScanPeriods(int ms) {
        scanPeriods = ms;
    }

    public void addScannerListener(ScannerListener listener) {
        listeners.add(listener);
    }

    public void removeScannerListener(ScannerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (scanning || adapter == null || !adapter.isEnabled()) return;
        scanning = adapter.startLeScan(callback);
        if (scanning) handler.postDelayed(timeout, scanPeriods);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
        if (scanning) adapter.stopLeScan(callback);
        scanning = false;
    }
}
