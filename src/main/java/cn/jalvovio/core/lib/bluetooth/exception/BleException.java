/*
 * Pairs the exception message with an int code that getCode returns unchanged; ConnectException
 * and SerialPortInfo both pass ERROR_CODE_GATT, while ERROR_CODE_TIMEOUT marks a timeout.
 */
package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * A failed Bluetooth operation, reported through MMBleGattCallback.onConnectFailure.
 */
public class BleException extends Exception {

    public static final int ERROR_CODE_TIMEOUT = 1;
    public static final int ERROR_CODE_GATT = 2;

    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
