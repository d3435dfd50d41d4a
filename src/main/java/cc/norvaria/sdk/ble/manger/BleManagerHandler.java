/*
 * Receives reply Messages from BleService on the client and fans each one out, by code, to every
 * BleListener in BleManager.callbacks. Nothing is delivered while no listener is registered, core
 * data included. Single values are taken from the first byte of the payload array. Any exception,
 * from a bad payload or from a listener, ends the method and skips the listeners not yet called.
 * Codes without a case, such as MSG_CLIENT_CONNECTED or MSG_SEND_COMMAND, are passed whole to
 * bleDispatchMessage.
 */
package cc.norvaria.sdk.ble.manger;

import static cc.norvaria.sdk.ble.manger.BleService.MSG_CLIENT_DATA;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_CLIENT_UNREGISTERED;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_CORE_DATA;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_HEART_ERROR;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_POWER_LEVEL;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_RECEIVED_NOTHING;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_RECONNECT_DEVICE;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_UNUSED_140;
import static cc.norvaria.sdk.ble.manger.BleService.MSG_UNUSED_142;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import cc.norvaria.sdk.ble.data.DataDispatcher;
import cc.norvaria.sdk.ble.device.BleDeviceInfo;

final class BleManagerHandler
  extends Handler
{
  private BleManager manager;

  public BleManagerHandler(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final synchronized void handleMessage(Message message){
    try
    {
      // Checked before the switch, so with an empty map even MSG_CORE_DATA, which does not use the
      // map, is discarded.
      if (this.manager.callbacks.isEmpty()) {
        return;
      }

      switch (message.what)
      {
        /* 设备断开 */
        case MSG_CLIENT_UNREGISTERED:
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;
                ((BleListener) entry.getValue()).bleDeviceDisconnect();
            }
            break;

        /* 心跳包过期 */
        case MSG_HEART_ERROR:
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;

                ((BleListener) entry.getValue()).bleHeartDataError();
            }
            break;

        /* 设备当前功率 */
        case MSG_POWER_LEVEL:
            // obj must be a byte array and only level[0] is reported, so {5, 9} gives
            // blePowerLevel(5); an empty array throws and stops delivery.
            byte[] level = (byte[]) message.obj;
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;
                ((BleListener) entry.getValue()).blePowerLevel(level[0]);
            }
            break;

          /* 重新匹配设备 */
        case MSG_RECONNECT_DEVICE:
            BleDeviceInfo bledevice = (BleDeviceInfo) message.obj;
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;
                ((BleListener) entry.getValue()).bleReConnectDevice(bledevice);
            }
            break;
        case MSG_CLIENT_DATA:
            // Sent by ServiceCallbackImpl.onHeartData; listeners get only its first byte through
            // bleCoreModule.
            byte[] coredata = (byte[]) message.obj;
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;
                ((BleListener) entry.getValue()).bleCoreModule(coredata[0]);
            }
            break;

        case MSG_RECEIVED_NOTHING:
            break;

        case MSG_UNUSED_140:
            break;
        case MSG_CORE_DATA:
            // Dispatched once, not once per listener.
            DataDispatcher.getInstance().dispatch((byte[]) message.obj);
            break;

        case MSG_UNUSED_142:
            break;

        default:
            // The catch is outside the loop, so one failing listener stops delivery to those after
            // it.
            for (Object val : manager.callbacks.entrySet()) {
                Map.Entry entry = (Map.Entry) val;
                ((BleListener) entry.getValue()).bleDispatchMessage(message);
            }
      }
    }
    catch (Exception e)
    {
      return;
    }
  }
}
