// Stand-in for the Broadcom BLE SDK (com.broadcom.bt.gatt, the pre-4.3 GATT profile) the glucose SDK was built
// with; not served. A device API: it runs on the platform's android.bluetooth GATT.
package com.broadcom.bt.gatt;

import java.util.UUID;

public class BluetoothGattCharacteristic {
    final android.bluetooth.BluetoothGattCharacteristic platform;

    public BluetoothGattCharacteristic(android.bluetooth.BluetoothGattCharacteristic platform) {
        this.platform = platform;
    }

    public UUID getUuid() {
        return platform.getUuid();
    }

    public byte[] getValue() {
        return platform.getValue();
    }

    public boolean setValue(byte[] value) {
        return platform.setValue(value);
    }

    public BluetoothGattDescriptor getDescriptor(UUID uuid) {
        android.bluetooth.BluetoothGattDescriptor d = platform.getDescriptor(uuid);
        return d == null ? null : new BluetoothGattDescriptor(d);
    }
}
