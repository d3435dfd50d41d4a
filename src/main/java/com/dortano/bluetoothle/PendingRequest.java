package com.dortano.bluetoothle;

/** A GATT request waiting its turn: the device, what to do, and on which characteristic. */
class PendingRequest {
    final String address;
    final RequestType type;
    final BleCharacteristic characteristic;

    PendingRequest(String address, RequestType type, BleCharacteristic characteristic) {
        this.address = address;
        this.type = type;
        this.characteristic = characteristic;
    }
}
