/*
 * Callbacks for the BLE link: connecting, connected, service discovery, disconnection, connect
 * timeout, Bluetooth errors and send timeouts.
 */
package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;

public interface AppBleListener {
    void onBLEConnected(BluetoothGatt gatt);

    void onServiceDiscover(BluetoothGatt gatt, int status);

    void onBLEConnecting(String mac);

    void onBLEDisConnected(String mac);

    void onBLEConnectTimeOut();

    void onBlueToothError(int error);

    void onDataSendTimeOut(byte[] data);
}
