package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * Base class of the GATT handler; every event is a no-op by default.
 *
 */
public class BleEventAdapter {
    /**
     * Every event is an empty default, so subclasses override only what they handle. Protected
     * members stay callable from BleConnection because it is in the same package.
     */
    protected void onStop() {
    }

    public void onDeviceChanged(BluetoothDevice paramBluetoothDevice, BleDeviceInfo paramBleDeviceInfo) {
    }

    protected void onConnectType(ConnectType paramConnectType) {
    }

    public void onNameReceived(String paramString) {
    }

    public void onFlag(boolean paramBoolean) {
    }

    public void onCommand(short paramShort) {
    }

    public void onCommandData(short paramShort, byte[] paramArrayOfByte) {
    }

    protected void onReset() {
    }

    public void onDataString(String paramString) {
    }

    public void onAutoReconnect(boolean paramBoolean) {
    }

    protected void onRequestHeart() {
    }

    public void onReconnect(boolean paramBoolean) {
    }

    protected void onRequestCore() {
    }

    public void onBond() {
    }

    public void onConnect() {
    }

    public void onDisconnect() {
    }

}
