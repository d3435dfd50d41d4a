package com.dortano.bluetoothle;

import com.broadcom.bt.gatt.BluetoothGatt;

/** The service's GATT profile, its callback, and the address of the connected meter. */
class GattSession {
    final SN_BluetoothLeService service;
    BluetoothGatt gatt;
    GattCallback gattCallback;
    String connectedAddress;

    GattSession(SN_BluetoothLeService service) {
        this.service = service;
    }
}
