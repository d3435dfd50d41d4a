/*
 * Watches the service's current request from a background loop. Every 100 ms it increments the
 * shared timeoutCounter. When the count passes 100 while processingRequest is set, it fails that
 * request with TIMEOUT, reports the error, disconnects the request's address, starts
 * NextRequestTask on a new thread and exits. Clearing service.monitoring or interrupting the
 * thread also ends the loop.
 */
package com.dortano.bluetoothle;

import android.util.Log;

class MonitorTask implements Runnable {

MonitorTask(SN_BluetoothLeService service) {
	this.service = service;
}

final SN_BluetoothLeService service;

@Override
public void run() {
	Log.d("blelib", "monitoring thread start");
	service.timeoutCounter = 0;
	try {
		while (service.monitoring) {
			Thread.sleep(100);

			service.timeoutCounter++;
			// Example: 101 ticks of 100 ms is about 10.1 s.
			if (service.timeoutCounter > 100 && service.processingRequest != null) { // 10
				// seconds
				Log.d("blelib", "-processrequest type " + service.processingRequest.type
						+ " address " + service.processingRequest.address + " [timeout]");
				service.requestFailed(service.processingRequest.address, service.processingRequest.type,
						ResultCode.TIMEOUT);
				service.reportError("-processrequest type " + service.processingRequest.type
						+ " address " + service.processingRequest.address + " [timeout]");
				if (service.bleOperations != null)
					service.bleOperations.disconnect(service.processingRequest.address);
				new Thread(new NextRequestTask(this),
						"th-ble").start();
				// The loop ends after the first timeout, so watching resumes only if another
				// MonitorTask is run.
				break;
			}
		}
	} catch (InterruptedException e) {
		e.printStackTrace();
		Log.d("blelib", "monitoring thread exception");
	}
	Log.d("blelib", "monitoring thread stop");
}
}
