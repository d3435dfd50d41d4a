package com.dortano.bluetoothle;

import android.os.Binder;

/** Hands a bound client the service itself. */
public class BluetoothLeBinder extends Binder {
    private final SN_BluetoothLeService service;

    BluetoothLeBinder(SN_BluetoothLeService service) {
        this.service = service;
    }

    public SN_BluetoothLeService getService() {
        return service;
    }
}
