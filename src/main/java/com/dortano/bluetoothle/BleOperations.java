/*
 * Declares the per-address BLE operations a backend exposes: readiness, connecting, writing string
 * data, enabling notifications, reading characteristics, disconnecting, listing services and
 * checking connection state.
 */
package com.dortano.bluetoothle;

import java.util.ArrayList;

public abstract interface BleOperations {

	/**
	 * BluetoothLeServiceConnection calls this right after binding and ignores the boolean result.
	 */
	public abstract boolean isReady();

	public abstract boolean connect(String address, BleCharacteristic characteristic);

	public abstract boolean writeValue(String address, BleCharacteristic characteristic,
			String data);

	public abstract boolean setNotify(String address,
			BleCharacteristic characteristic);

	public abstract boolean readCharacteristic(String address,
			BleCharacteristic characteristic);

	public abstract void disconnect(String address);

	public abstract ArrayList<BleService> getServices(String address);

	public abstract boolean isConnected(String deviceAddress);

	public abstract boolean isConnecting(String address);
}
