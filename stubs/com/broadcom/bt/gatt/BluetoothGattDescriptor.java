// Stand-in for the Broadcom BLE SDK (com.broadcom.bt.gatt, the pre-4.3 GATT profile) the glucose SDK was built
// with; not served. A device API: it runs on the platform's android.bluetooth GATT.
package com.broadcom.bt.gatt;

import java.util.UUID;

public class BluetoothGattDescriptor {
    public static final byte[] ENABLE_NOTIFICATION_VALUE = {0x01, 0x00};
    public static final byte[] ENABLE_INDICATION_VALUE = {0x02, 0x00};
    public static final byte[] DISABLE_NOTIFICATION_VALUE = {0x00, 0x00};

    final android.bluetooth.BluetoothGattDescriptor platform;

    BluetoothGattDescriptor(android.bluetooth.BluetoothGattDescriptor platform) {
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

    public BluetoothGattCharacteristic getCharacteristic() {
        return new BluetoothGattCharacteristic(platform.getCharacteristic());
    }
}
