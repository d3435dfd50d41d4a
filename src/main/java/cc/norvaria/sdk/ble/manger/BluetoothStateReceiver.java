/*
 * Reacts to adapter state broadcasts registered by BleService.onCreate. Turning off stops the scan
 * thread and reports a disconnect, which clears stopped, sends MSG_CLIENT_UNREGISTERED and
 * restarts the scan thread when a target name is set; turning on starts the scan thread.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BluetoothStateReceiver extends BroadcastReceiver
{
  private BleService service;

  BluetoothStateReceiver(BleService service){
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent){
    // A missing extra reads as 0, which matches no case and falls to default.
    switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0))
    {
      default:
        break;
          /*蓝牙正在关闭*/
      case BluetoothAdapter.STATE_TURNING_OFF:
          /*蓝牙正在打开*/
      case BluetoothAdapter.STATE_TURNING_ON:
        break;
          /*蓝牙关闭*/
      case BluetoothAdapter.STATE_OFF:
        Log.i("Norvaria SDK : ", "STATE_ON");
        this.service.stopScanThread();
        this.service.serviceCallback.onDisconnected();
        break;
          /*蓝牙打开*/
      case BluetoothAdapter.STATE_ON:
        Log.i("Norvaria SDK : ", "STATE_ON");
        this.service.startScanThread();
        break;
    }
  }
}
