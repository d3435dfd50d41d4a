package cn.jalvovio.core.lib.bluetooth;

/**
 * What a device driver reports to its owner (BleManager).
 */
public interface IDeviceCallback {

    void connectStateCallback(boolean connect);

    void bluetoothStateCallback(boolean open);

    /**
     * @param uuidType kind of data (4 = characteristic data parsed by the driver)
     * @param value    the parsed result, JSON per deviceType
     * @param valid    whether the data is valid
     */
    void onParseCallback(int uuidType, String value, boolean valid);

    void deviceMsgCallBack(int what, String msg);
}
