/*
 * Bundles the BluetoothDevice, its rssi and the raw scanRecord bytes from one scan result into a
 * single value for ScannerListener.onScan.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result handed to ScannerListener.onScan.
 */
public class ScanDeviceWrapper {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public ScanDeviceWrapper(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns the same array the constructor received; no copy is made, so a caller's edits show
     * through this wrapper.
     */
    public byte[] getScanRecord() {
        return scanRecord;
    }
}
