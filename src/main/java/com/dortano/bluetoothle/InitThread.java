/*
 * Runs MachineCommand.startLoop on its own thread once started.
 */
package com.dortano.bluetoothle;

import com.dortano.protocol.MachineCommand;

class InitThread extends Thread {

InitThread(BleConnection conn) {
	this.connection = conn;
}

final BleConnection connection;

public void run() {
	MachineCommand.startLoop();
}
}
