/*
 * Declares per-address requests to enable indication or notification on a characteristic, read it,
 * or unpair, each answering with a boolean.
 */
package com.dortano.bluetoothle;

public abstract interface BleRequestHandler
{
	public abstract boolean requestIndication(String deviceAddress,
			BleCharacteristic characteristic);

	public abstract boolean requestNotification(String deviceAddress,
			BleCharacteristic characteristic);

	public abstract boolean requestRead(String deviceAddress,
			BleCharacteristic characteristic);

	public abstract boolean unpair(String deviceAddress);
}
