/*
 * Passes GATT profile events on to the service held by GattSession and tracks the connected
 * address in the session. A connect starts service discovery, and a disconnect clears
 * connectedAddress. Characteristic values are forwarded with their UUID string. The two descriptor
 * handlers finish the service's current PendingRequest for notification, indication or
 * stop-notification. The first writes the required descriptor value when it is not already
 * present. The second reports the result, or fails the request on a nonzero status.
 */
package com.dortano.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.broadcom.bt.gatt.BluetoothGattCallback;
import com.broadcom.bt.gatt.BluetoothGattCharacteristic;
import com.broadcom.bt.gatt.BluetoothGattDescriptor;

import java.util.Arrays;

class GattCallback extends BluetoothGattCallback {

GattCallback(GattSession session) {
	this.session = session;
}

final GattSession session;

@Override
public void a(int status) {
}

@Override
public void a(BluetoothDevice device, int status) {
	session.service.deviceEvent(device.getAddress());
}

@Override
public void a(BluetoothDevice device, int status,
		int newState) {
	// State changes are ignored once GattServiceListener has dropped the profile, because
	// discovery needs it.
	if (session.gatt == null)
		return;

	if (newState == BluetoothProfile.STATE_CONNECTED) {
		session.service.deviceConnected(device);

		session.gatt.discoverServices(device);

		// Stored so that later read results can be reported against this address.
		session.connectedAddress = device.getAddress();
	} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
		session.service.deviceDisconnected(device.getAddress());

		session.connectedAddress = null;
	}
}

@Override
public void a(BluetoothDevice device, int connId,
		byte[] data) {
	session.service.deviceFound(device, connId, data, 0);
}

@Override
public void a(
		BluetoothGattCharacteristic characteristic) {
	// Changed values are reported against the service's current address, not against
	// connectedAddress.
	String address = session.service.getCurrentAddress();
	session.service.characteristicChanged(address, characteristic.getUuid().toString(),
			characteristic.getValue());
}

@Override
public void a(
		BluetoothGattCharacteristic characteristic, int status) {
	// Only status 0 reads are passed on; any other status is dropped without telling the service.
	if (status == 0) {
		session.service.characteristicRead(session.connectedAddress, characteristic.getUuid().toString(),
				status, characteristic.getValue());
	}
}

// Reports the pending request once the descriptor holds the value it needs, otherwise writes that value
@Override
public void a(BluetoothGattDescriptor descriptor,
		int status) {
	PendingRequest request = session.service.getCurrentRequest();
	String address = request.address;
	byte[] val = descriptor.getValue();
	byte[] retVal;

	// Stop-notification and any other request type expect the disable value.
	if (request.type == RequestType.CHARACTERISTIC_NOTIFICATION) {
		retVal = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
	} else if (request.type == RequestType.CHARACTERISTIC_INDICATION) {
		retVal = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
	} else {
		retVal = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
	}

	// When the descriptor already holds the expected value, no write is needed, so the result is
	// reported at once with the incoming status.
	if (Arrays.equals(val, retVal)) {
		if (request.type == RequestType.CHARACTERISTIC_NOTIFICATION) {
			session.service.notificationResult(address, descriptor
					.getCharacteristic().getUuid().toString(),
					true, status);
		} else if (request.type == RequestType.CHARACTERISTIC_INDICATION) {
			session.service.indicationResult(address, descriptor.getCharacteristic()
					.getUuid().toString(), status);
		} else {
			session.service.notificationResult(address, descriptor
					.getCharacteristic().getUuid().toString(),
					false, status);
		}
		return;
	}

	// If the descriptor rejects the value locally, the request completes as failed and nothing is
	// written.
	if (!descriptor.setValue(retVal)) {
		session.service.requestCompleted(address, request.type, false);
		return;
	}

	session.gatt.writeDescriptor(descriptor);
}

// Reports the outcome of a pending notification, indication or stop-notification request
@Override
public void b(BluetoothGattDescriptor descriptor,
		int status) {
	PendingRequest request = session.service.getCurrentRequest();
	String address = request.address;

	// Request types other than these three are ignored here.
	if (!((request.type == RequestType.CHARACTERISTIC_NOTIFICATION)
			|| (request.type == RequestType.CHARACTERISTIC_INDICATION) || (request.type == RequestType.CHARACTERISTIC_STOP_NOTIFICATION))) {
		return;
	}

	// A nonzero status fails the request through requestCompleted instead of reporting a
	// notification or indication result.
	if (status != 0) {
		session.service.requestCompleted(address, request.type, false);
		return;
	}

	if (request.type == RequestType.CHARACTERISTIC_NOTIFICATION) {
		session.service.notificationResult(address, descriptor.getCharacteristic().getUuid()
				.toString(), true, status);
	} else if (request.type == RequestType.CHARACTERISTIC_INDICATION) {
		session.service.indicationResult(address, descriptor.getCharacteristic().getUuid()
				.toString(), status);
	} else {
		session.service.notificationResult(address, descriptor.getCharacteristic().getUuid()
				.toString(), false, status);
	}
}
}
