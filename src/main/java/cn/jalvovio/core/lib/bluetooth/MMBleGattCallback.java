package cn.jalvovio.core.lib.bluetooth;

import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Connection events of a device driver. SDK drivers call these with a null gatt.
 */
public abstract class MMBleGattCallback {

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);
}
