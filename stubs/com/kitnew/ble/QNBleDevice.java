package com.kitnew.ble;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): a scale seen in a scan (state 1 = switched on). */
public class QNBleDevice {
    final BluetoothDevice device;
    private final String name;

    QNBleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getDeviceName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getModel() {
        return name;
    }

    public int getDeviceState() {
        return 1;
    }
}
