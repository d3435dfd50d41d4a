/*
 * Ends a scan when LeScanner's 20 s timer fires. It stops the adapter scan, sends code 4100 only
 * if the scanner still marked itself as scanning, and then clears that flag.
 */
package com.dortano.bluetoothle;

import com.dortano.handler.MessageDispatcher;
import com.dortano.util.Logger;

class StopScanTask implements Runnable {

StopScanTask(LeScanner scanner) {
	this.scanner = scanner;
}

final LeScanner scanner;

@Override
public void run() {
	scanner.adapter.stopLeScan(scanner.scanCallback);
	Logger.log("SN_BluetoothLeScan", "stopLeScan");

	if (scanner.scanning)
		MessageDispatcher.send(4100);
	scanner.scanning = false;
}
}
