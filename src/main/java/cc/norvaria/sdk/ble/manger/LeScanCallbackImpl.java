/*
 * Scan callback that scanForTarget passes to startLeScan: it stores the device whose advertised
 * name equals targetName in foundDevice, which StopScanTask connects after the timeout.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.device.AdvertisementParser;

final class LeScanCallbackImpl
  implements BluetoothAdapter.LeScanCallback
{
  private BleService service;

  LeScanCallbackImpl(BleService service)
  {
    this.service = service;
  }

  @Override
  public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
    if ((device == null) || (device.getName() == null) || (!AdvertisementParser.isSupportedAdvertisement(scanRecord))) return;
    // Only the manufacturer data entry keyed 65535 is used, and the name is parsed from those
    // bytes, not from device.getName(). A later match overwrites foundDevice, so the last one
    // before the timeout wins.
    scanRecord = AdvertisementParser.parseManufacturerData(scanRecord).get(65535);
    if ((scanRecord == null) || (scanRecord.length <= 0)) return;
    String deviceName = AdvertisementParser.parseDeviceName(scanRecord);
    if (this.service.targetName.equals(deviceName))
      this.service.foundDevice = device;
  }
}
