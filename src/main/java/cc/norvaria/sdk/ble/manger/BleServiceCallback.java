/*
 * Events that BleService hands to each BleConnection it creates; ServiceCallbackImpl turns them
 * into Messages for the client, and BluetoothStateReceiver also calls onDisconnected when the
 * adapter turns off.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

/**
 * 蓝牙服务回调
 */
public abstract interface BleServiceCallback
{
  public abstract void onDisconnected();

  public abstract void onMessage(Message message);

  public abstract void onDeviceFound(BleDeviceInfo bledeviceinfo);

  public abstract void onCommandData(short command, byte[] bytes);

  public abstract void onDataReceived(byte[] data);

  public abstract void onBondDevice(BleDeviceInfo bledeviceinfo);

  public abstract void onHeartData(byte[] data);

  public abstract void onPowerData(byte[] data);

  public abstract void onCoreData(byte[] data);

  public abstract void onOtherData(byte[] data);

}
