/*
 * Describes one BLE device by name, address and RSSI; toString prints all three in braces, with a
 * null name or address shown as null.
 */
package com.solmeza.multi.entity;

public class BleDevice {
    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;

    @Override
    public String toString() {
        return "BleDevice{" + mDeviceName + ", " + mDeviceAddress + ", " + mRssi + "}";
    }
}
