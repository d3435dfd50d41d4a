/*
 * Turns GATT broadcast intents into app reactions, chosen by the action string. A disconnect
 * becomes message code 4104. Read or changed characteristic values go to MachineCommand.onReceive
 * with the UUID extra. Service discovery enables notifications for the configured device type.
 * Both service discovery and gatt_connected set connection.connected, and that flag decides
 * whether a failed request is reported.
 */
package com.dortano.bluetoothle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortano.config.AppConfig2;
import com.dortano.device.DeviceManager;
import com.dortano.handler.MessageDispatcher;
import com.dortano.util.Logger;
import com.dortano.log.LogManager;
import com.dortano.protocol.MachineCommand;

class GattBroadcastReceiver extends BroadcastReceiver {

GattBroadcastReceiver(BleConnection connection) {
	this.connection = connection;
}


final BleConnection connection;

@Override
public void onReceive(Context context, Intent intent) {
	Bundle extras = intent.getExtras();
	String mUuid = extras.getString("UUID");
	String action = intent.getAction();

	byte[] values = null;
	LogManager.getInstance();
	LogManager.write(BleConnection.context, "SN_BluetoothLeConnection action:"+action);
	if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
		MessageDispatcher.send(4104);
	} else if ("com.landatia.sdk.ble.characteristic_read"
			.equals(action) || "com.landatia.sdk.ble.characteristic_changed"
			.equals(action)) {
		
		values = extras.getByteArray("VALUE");
		// A missing or empty value array is dropped, so MachineCommand only receives non-empty
		// payloads, with the whole array length.
		if (values != null && values.length > 0) {
			MachineCommand.onReceive(values, values.length,
					mUuid);
		}
	} else if ("com.landatia.sdk.ble.service_discovered"
			.equals(action)) {
		DeviceManager.getInstance(
				AppConfig2.deviceType)
		.enableNotifications();
		// Marked connected only after notifications are enabled, which stops later request
		// failures from sending code 4108.
		connection.connected = true;
	} else if ("com.landatia.sdk.ble.device_found"
			.equals(action)) {
		Logger.log("SN_BluetoothLeConnection", "onServicefound");

	} else if ("com.landatia.sdk.ble.request_failed"
			.equals(action)) {
		// Before the connection is marked connected, a failure sends code 4108 with the device
		// address; afterwards it is only logged.
		if(!connection.connected)
		MessageDispatcher.sendString(4108, BleConnection.deviceAddress);
		Logger.log("SN_BluetoothLeConnection", "onBLE_REQUEST_FAILED");
	} else if ("com.landatia.sdk.ble.not_supported"
			.equals(action)) {
		Logger.log("SN_BluetoothLeConnection", "onBLEs_NOT_SUPPORTED");
	} else if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
		connection.connected = true;
	}
}
}
