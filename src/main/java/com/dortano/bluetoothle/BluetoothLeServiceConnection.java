/*
 * Links BleConnection to the bound local service. On connect it gets the service through its
 * binder, then stores the service and its BLE operations on the connection's shared fields, where
 * other classes read them. On disconnect it clears the service reference.
 */
package com.dortano.bluetoothle;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dortano.log.LogManager;
import com.dortano.util.Logger;

class BluetoothLeServiceConnection implements ServiceConnection {

BluetoothLeServiceConnection(BleConnection conn) {
	this.connection = conn;
}

final BleConnection connection;

public void onServiceConnected(ComponentName componentName, IBinder inservice) {
	try {
		// The cast requires the binder to be a BluetoothLeBinder; any exception here, including a
		// failed cast, is swallowed, and fields assigned before it stay set.
		connection.leService = ((BluetoothLeBinder) inservice).getService();
		connection.bleOperations = connection.leService.getBleOperations();

		if (connection.bleOperations != null)
			connection.bleOperations.isReady();
		LogManager.getInstance();
		LogManager.write(BleConnection.context, "SN_BluetoothLeConnection onServiceConnected");
	} catch (Exception e) {
		return;
	}
}

public void onServiceDisconnected(ComponentName componentName) {
	// Only leService is cleared; bleOperations keeps its earlier reference.
	connection.leService = null;
	Logger.log("SN_BluetoothLeConnection", "onServiceDisconnected");
}
}
