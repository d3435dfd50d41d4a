package com.dortano.model;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/** A meter found by a search: the device, its signal, name and kind (classic or BLE). */
public class ScanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient BluetoothDevice device;
    private int rssi;
    private String name;
    private int type;

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
