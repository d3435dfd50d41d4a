package com.dortano.bluetoothle;

/** What a queued GATT request does. */
enum RequestType {
    CHARACTERISTIC_NOTIFICATION,
    CHARACTERISTIC_INDICATION,
    CHARACTERISTIC_STOP_NOTIFICATION,
    READ_CHARACTERISTIC
}
