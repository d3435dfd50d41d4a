/*
 * Wraps a GATT library characteristic. The package-visible field lets the service pass the wrapped
 * object straight into GATT reads, writes and notification calls.
 */
package com.dortano.bluetoothle;

import com.broadcom.bt.gatt.BluetoothGattCharacteristic;

import java.util.UUID;

/** A characteristic of the meter. */
public class BleCharacteristic {
    final BluetoothGattCharacteristic gattCharacteristic;

    BleCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        this.gattCharacteristic = gattCharacteristic;
    }

    public UUID getUuid() {
        return gattCharacteristic.getUuid();
    }

    public void setValue(byte[] value) {
        gattCharacteristic.setValue(value);
    }
}
