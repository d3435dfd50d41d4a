package com.dortano.bluetoothle;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.dortano.handler.MessageDispatcher;

@SuppressLint({ "NewApi" })
public class LeScanner {
private Handler handler;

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
		// Stops itself after 20 s; stopping early does not cancel this task, so it still runs
		// later.
		handler.postDelayed(new StopScanTask(this), 20000L);
		scanning = true;
		adapter.startLeScan(scanCallback);
		MessageDispatcher.send(4097);
	} else {
		scanning = false;
		adapter.stopLeScan(scanCallback);
	}
}
}
