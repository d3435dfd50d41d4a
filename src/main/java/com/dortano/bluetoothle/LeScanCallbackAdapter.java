/*
 * Filters BLE scan hits through DeviceHolder.matchesDevice, using the device and its signal
 * strength. For each match it logs the device and posts a ScanResult to MessageDispatcher under
 * code 4099; devices that don't match are ignored.
 */
package com.dortano.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dortano.config.DeviceHolder;
import com.dortano.model.ScanResult;
import com.dortano.handler.MessageDispatcher;
import com.dortano.util.Logger;

class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {

LeScanCallbackAdapter(LeScanner scanner) {
	this.scanner = scanner;
}

final LeScanner scanner;

@Override
public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
	if (DeviceHolder.matchesDevice(device,rssi)) {
		Logger.log("SN_BluetoothLeScan","BLE:"+device.getName()+"\n"+device.getAddress()+device.getType()+"bound status"+device.getBondState());
		ScanResult result = new ScanResult();
		result.setDevice(device);
		result.setRssi(rssi);
		// A device with no name gets a single space, so the result never carries a null name.
		result.setName(device.getName() == null ? " " : device
				.getName());
		result.setType(device.getType());
		
		MessageDispatcher.sendSerializable(4099, result);
	}

}
}
