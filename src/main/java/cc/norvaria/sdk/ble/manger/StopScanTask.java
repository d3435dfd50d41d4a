/*
 * Timeout step of scanForTarget: stops the LE scan and, when a device matched and no device is
 * found or bonded yet, connects it with targetName as its model.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;

final class StopScanTask implements Runnable
{
  private BleService service;

  StopScanTask(BleService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    this.service.bluetoothAdapter.stopLeScan(this.service.scanCallback);
    if (this.service.foundDevice == null) {
      return;
    }
    BluetoothDevice device = this.service.foundDevice;
    // A device already found or bonded keeps the current connection.
    if (this.service.stopped) {
      return;
    }
    if (device == null) {
      return;
    }
    BleDeviceInfo mBleDevice = new BleDeviceInfo();
    // The model is the target name, so a target like "2A" passes the check below, while "A2"
    // returns without connecting.
    mBleDevice.model = this.service.targetName;
    mBleDevice.name = device.getName();
    if ((mBleDevice.model == null) || (!mBleDevice.model.startsWith("2"))) {
      return;
    }
    if (this.service.connection == null) {
      this.service.connection = new BleConnection(this.service, device, mBleDevice, this.service.serviceCallback);
    } else {
      this.service.connection.updateDevice(device, mBleDevice);
    }
    this.service.connection.connect();
  }
}
