package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

/**
 * A LE scan that runs for timeoutMillis: MMBluetooth.startLeScan stops it after that time and
 * then calls onScanTimeout. Subclasses handle each result in onLeScan.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    protected long timeoutMillis;

    public PeriodScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract void onScanTimeout();
}
