/*
 * Wraps one BLE device for BleService and forwards each request to a handler, a BleGattManager
 * held as a BleEventAdapter, which it hands a ConnectionEventCallback built on itself for events.
 * connect or bond must run first: until one of them creates the handler, every other request
 * returns without effect. updateDevice only stores the new device, and the handler sees it on the
 * next connect or bond through onDeviceChanged. release drops every reference, so the instance is
 * not reused after it.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * BleConnection is responsible for handling communication with BLE-based devices
 * <p>
 * Note: See {@link BleGattManager} for communication implementation
 *
 */
public class BleConnection {
  private Context context;
  private BluetoothDevice device;
  private BleDeviceInfo deviceInfo;
  /**
   * Built on this instance and passed to the handler as its event callback.
   */
  private BleEventCallback listener = new ConnectionEventCallback(this);
  BleServiceCallback callback;
  private BleEventAdapter handler;

  public BleConnection(Context context, BluetoothDevice device, BleDeviceInfo deviceInfo, BleServiceCallback callback) {
    this.context = context;
    this.device = device;
    this.deviceInfo = deviceInfo;
    this.callback = callback;
  }

  /**
   * With a null device nothing happens, not even handler creation. The first call builds the
   * handler; later calls reuse it and push the current device and info first, so the connect type
   * applies to the latest device set by updateDevice.
   */
  private void connectWith(ConnectType connectType) {
    if (this.device != null) {
      if (this.handler == null) {
        this.handler = new BleGattManager(this.context, this.device, this.deviceInfo, this.listener);
      } else {
        this.handler.onDeviceChanged(this.device, this.deviceInfo);
      }
      this.handler.onConnectType(connectType);
    }
  }


  public void release() {
    this.context = null;
    this.callback = null;
    this.device = null;
    // The handler is driven through onConnect and then onStop before it is dropped; on an instance
    // that never connected only the fields are cleared.
    if (this.handler != null){
      this.handler.onConnect();
      this.handler.onStop();
    }
    this.handler = null;
    this.deviceInfo = null;
  }

  public void updateDevice(BluetoothDevice device, BleDeviceInfo deviceInfo){
    this.device = device;
    this.deviceInfo = deviceInfo;
  }

  public void sendName(String name) {
    if (this.handler == null) return;
    this.handler.onDataString(name);
  }

  public void setPaused(boolean paused){
    if (handler == null) return;
    handler.onAutoReconnect(paused);
  }

  public void sendCommand(short command){
    if (handler == null) return;
    handler.onCommand(command);
  }

  public void sendCommandData(short command, byte[] bytes){
    if (handler == null) return;
    handler.onCommandData(command, bytes);
  }

  public void connect() {
    // Any exception from building or driving the handler ends here, so the caller gets no sign of
    // a failed connect.
    try {
      connectWith(ConnectType.CONNECT);
    } catch (Exception e) {
      return;
    }
  }

  public void disconnect() {
    if (this.handler == null) return;
    this.handler.onReset();
  }

  public void sendData(String string) {
    if (this.handler == null) return;
    this.handler.onNameReceived(string);
  }

  public void setAutoReconnect(boolean flag) {
    if (this.handler == null) return;
    this.handler.onFlag(flag);
  }

  public void requestPowerLevel() {
    if (this.handler == null) return;
    this.handler.onBond();
  }

  public void setReconnect(boolean enabled) {
    if (this.handler == null) return;
    this.handler.onReconnect(enabled);
  }

  public void requestCoreModule() {
    if (this.handler == null) return;
    this.handler.onRequestCore();
  }

  public void requestHeart(){
    if (this.handler == null) return;
    this.handler.onRequestHeart();
  }

  public void bond() {
    try {
      connectWith(ConnectType.BOND);
    } catch (Exception e) {
      return;
    }
  }

  public void requestState() {
    if (this.handler == null) return;
    this.handler.onDisconnect();
  }

}
