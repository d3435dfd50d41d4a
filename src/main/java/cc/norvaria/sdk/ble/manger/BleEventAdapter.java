/*
 * Supplies a no-op for every request BleConnection can send to a device handler; BleGattManager
 * extends it and overrides the ones it handles. Protected methods stay callable from BleConnection
 * because both live in this package. Any method left unoverridden ignores its request.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * Base class of the GATT handler; every event is a no-op by default.
 *
 */
public class BleEventAdapter {
    protected void onStop() {
    }

    public void onDeviceChanged(BluetoothDevice device, BleDeviceInfo deviceInfo) {
    }

    protected void onConnectType(ConnectType connectType) {
    }

    public void onNameReceived(String name) {
    }

    public void onFlag(boolean enable) {
    }

    public void onCommand(short command) {
    }

    public void onCommandData(short command, byte[] data) {
    }

    protected void onReset() {
    }

    public void onDataString(String data) {
    }

    public void onAutoReconnect(boolean enable) {
    }

    protected void onRequestHeart() {
    }

    public void onReconnect(boolean enable) {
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
