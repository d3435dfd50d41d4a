/*
 * Wraps a platform GATT service and hands out its characteristics in the SDK's wrapper type.
 */
package com.dortano.bluetoothle;

import android.bluetooth.BluetoothGattService;

import com.broadcom.bt.gatt.BluetoothGattCharacteristic;

import java.util.UUID;

/** A GATT service of the meter. */
public class BleService {
    private final BluetoothGattService service;

    BleService(BluetoothGattService service) {
        this.service = service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public BleCharacteristic getCharacteristic(UUID uuid) {
        android.bluetooth.BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        // Returns null when the service has no characteristic with that UUID. Otherwise each call
        // builds a new double wrapper: platform, then library, then BleCharacteristic.
        return c == null ? null : new BleCharacteristic(new BluetoothGattCharacteristic(c));
    }
}
