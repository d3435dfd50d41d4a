/*
 * Forwards GATT events to whatever service callback the connection holds at that moment. Each call
 * reads connection.callback again, so once that field is cleared, later events are dropped.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * Hands the GATT handler's events to the service callback of the connection. Nothing is passed on
 * once the connection is released (its callback is then null).
 */
final class ConnectionEventCallback implements BleEventCallback {
    private final BleConnection connection;

    ConnectionEventCallback(BleConnection connection) {
        this.connection = connection;
    }

    private BleServiceCallback target() {
        return connection.callback;
    }

    @Override
    public void onMessage(Message message) {
        if (target() != null) target().onMessage(message);
    }

    @Override
    public void onDeviceFound(BleDeviceInfo bledevice) {
        if (target() != null) target().onDeviceFound(bledevice);
    }

    @Override
    public void onCommandData(short command, byte[] bytes) {
        if (target() != null) target().onCommandData(command, bytes);
    }

    @Override
    public void onDataReceived(byte[] data) {
        if (target() != null) target().onDataReceived(data);
    }

    @Override
    public void onBondDevice(BleDeviceInfo mBleDevice) {
        if (target() != null) target().onBondDevice(mBleDevice);
    }

    @Override
    public void onHeartData(byte[] data) {
        if (target() != null) target().onHeartData(data);
    }

    /**
     * The power level has no method of its own on the target. It is wrapped as a one-byte array in
     * a MSG_POWER_LEVEL message and sent through onMessage, so it reaches the target only while a
     * callback is set.
     */
    @Override
    public void onPowerLevel(byte level) {
        Message message = Message.obtain(null, BleService.MSG_POWER_LEVEL);
        message.obj = new byte[]{level};
        onMessage(message);
    }

    @Override
    public void onPowerData(byte[] data) {
        if (target() != null) target().onPowerData(data);
    }

    /**
     * A reconnect is reported to the target exactly like a bond.
     */
    @Override
    public void onReconnectDevice(BleDeviceInfo bledevice) {
        onBondDevice(bledevice);
    }

    /**
     * State changes are ignored and never reach the service callback.
     */
    @Override
    public void onState(int state) {
    }

    @Override
    public void onCoreData(byte[] data) {
        if (target() != null) target().onCoreData(data);
    }

    @Override
    public void onOtherData(byte[] data) {
        if (target() != null) target().onOtherData(data);
    }

    /**
     * The handler stopping is reported to the target as a disconnect.
     */
    @Override
    public void onStop() {
        if (target() != null) target().onDisconnected();
    }
}
