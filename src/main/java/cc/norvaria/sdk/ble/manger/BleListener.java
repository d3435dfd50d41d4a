/*
 * Implemented by app code and registered with BleManager; BleManagerHandler calls each method for
 * one reply code, passing single values as the first payload byte, while bleDataCallBack reaches
 * only the current-page listener through notifyDataCallBack.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

public abstract interface BleListener
{
  public abstract void bleDispatchMessage(Message message);
  public abstract void bleDataCallBack(int where, int value);

  public abstract void bleCoreModule(byte value);

  /*
   * 设备断开
   * */
  public abstract void bleDeviceDisconnect();

  /*
   * 心跳包错误
   * */
  public abstract void bleHeartDataError();

  /*
   * 当前功率
   * */
  public abstract void blePowerLevel(byte level);

  /*
   * 重新配对
   * */
  public abstract void bleReConnectDevice(BleDeviceInfo bledevice);
}
