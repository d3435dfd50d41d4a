/*
 * Starts and stops BLE scans on the given adapter, with hits delivered to LeScanCallbackAdapter.
 * Starting posts a StopScanTask on the handler to end the scan after 20 seconds and sends code
 * 4097. StopScanTask reads the shared scanning flag to decide whether to send its own message.
 */
package com.dortano.bluetoothle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.dortano.handler.MessageDispatcher;

@SuppressLint({ "NewApi" })
public class LeScanner {
private Handler handler;
private Runnable stopTask = null;

BluetoothAdapter adapter = null;
boolean scanning = false;
BluetoothAdapter.LeScanCallback scanCallback = new LeScanCallbackAdapter(
		this);

public LeScanner(Handler handler, BluetoothAdapter adapter) {
	this.adapter = adapter;
	this.handler = handler;
}

public void setScanning(boolean flag) {
	if (flag) {
		// Stops itself after 20 s; stopping early cancels this task.
		if (stopTask != null) {
			handler.removeCallbacks(stopTask);
		}
		stopTask = new StopScanTask(this);
		handler.postDelayed(stopTask, 20000L);
		scanning = true;
		adapter.startLeScan(scanCallback);
		MessageDispatcher.send(4097);
	} else {
		// Removing the task stops the timer from firing later and sending code 4100 after a manual
		// stop.
		if (stopTask != null) {
			handler.removeCallbacks(stopTask);
			stopTask = null;
		}
		scanning = false;
		adapter.stopLeScan(scanCallback);
	}
}
}
