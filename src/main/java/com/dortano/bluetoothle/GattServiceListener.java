/*
 * Keeps the GATT profile proxy in the shared GattSession. When the profile service connects, it
 * stores the proxy and registers the session's callback. When it disconnects, it cancels the
 * connection of each connected device and sets the proxy to null, after which GattCallback ignores
 * state changes.
 */
package com.dortano.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.broadcom.bt.gatt.BluetoothGatt;

import java.util.List;

class GattServiceListener implements BluetoothProfile.ServiceListener {

GattServiceListener(GattSession session) {
	this.session = session;
}

final GattSession session;

@Override
public void onServiceConnected(int profileId, BluetoothProfile profile) {
	session.gatt = (BluetoothGatt) profile;
	session.gatt.registerApp(session.gattCallback);
}

@Override
public void onServiceDisconnected(int profileId) {
	List<BluetoothDevice> list = session.gatt
			.getConnectedDevices();
	for (BluetoothDevice device : list) {
		session.gatt.cancelConnection(device);
	}
	session.gatt = null;
}
}
