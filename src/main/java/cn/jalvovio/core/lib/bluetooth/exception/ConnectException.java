package cn.jalvovio.core.lib.bluetooth.exception;

import android.bluetooth.BluetoothGatt;

/**
 * The GATT connection failed or dropped before it was up; gattStatus is the status Android gave.
 */
public class ConnectException extends BleException {

    public ConnectException(BluetoothGatt gatt, int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt connect failed, status " + gattStatus);
    }
}
