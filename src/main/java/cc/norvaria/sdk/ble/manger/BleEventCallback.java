/*
 * Carries events from BleGattManager up to the ConnectionEventCallback that BleConnection builds
 * on itself. Three methods pass device info, six pass raw packet bytes, one a single power-level
 * byte, one an integer state and one a whole Message.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * Callbacks from the GATT handler to the connection.
 *
 */
public interface BleEventCallback
{
  public abstract void onMessage(Message message);

  public abstract void onDeviceFound(BleDeviceInfo bledevice);

  public abstract void onCommandData(short command, byte[] bytes);

  public abstract void onDataReceived(byte[] data);

  public abstract void onBondDevice(BleDeviceInfo mBleDevice);

  public abstract void onHeartData(byte[] data);

  public abstract void onPowerLevel(byte level);

  public abstract void onPowerData(byte[] data);

  public abstract void onReconnectDevice(BleDeviceInfo bledevice);

  public abstract void onState(int state);

  public abstract void onCoreData(byte[] data);

  public abstract void onOtherData(byte[] data);

  public abstract void onStop();
}
