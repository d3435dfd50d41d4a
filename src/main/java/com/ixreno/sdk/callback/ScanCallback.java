/*
 * Reports a scan starting, then each found Bluetooth device with rssi and scan bytes.
 */
package com.ixreno.sdk.callback;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描结果回调
 */
public interface ScanCallback {
	
	public void onScanStart();
	
	public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanInfo);
	
}
