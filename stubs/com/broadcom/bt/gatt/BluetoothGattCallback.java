// Stand-in for the Broadcom BLE SDK (com.broadcom.bt.gatt, the pre-4.3 GATT profile) the glucose SDK was built
// with; not served. A device API: it runs on the platform's android.bluetooth GATT.
// Its callbacks go by their obfuscated names: a(status) app registered; a(device, status) services found;
// a(device, status, newState) connection state; a(device, rssi, scanRecord) device found; a(characteristic) changed;
// a(characteristic, status) read; a(descriptor, status) descriptor read; b(descriptor, status) descriptor written.
package com.broadcom.bt.gatt;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothGattCallback {
    public void a(int status) {
    }

    public void a(BluetoothDevice device, int status) {
    }

    public void a(BluetoothDevice device, int status, int newState) {
    }

    public void a(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    public void a(BluetoothGattCharacteristic characteristic) {
    }

    public void a(BluetoothGattCharacteristic characteristic, int status) {
    }

    public void a(BluetoothGattDescriptor descriptor, int status) {
    }

    public void b(BluetoothGattDescriptor descriptor, int status) {
    }
}
