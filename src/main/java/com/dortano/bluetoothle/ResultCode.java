package com.dortano.bluetoothle;

/** Why a GATT request failed. */
enum ResultCode {
    FAILED,
    TIMEOUT
}
