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
  public final void onLeScan(BluetoothDevice paramBluetoothDevice, int paramInt, byte[] paramArrayOfByte){
    // The device needs a name and a supported advertisement.
    if ((paramBluetoothDevice == null) || (paramBluetoothDevice.getName() == null) || (!AdvertisementParser.isSupportedAdvertisement(paramArrayOfByte))) return;
    // Only manufacturer data under key 65535 (0xFFFF) is used, and the device name is parsed from
    // it, not from getName.
    paramArrayOfByte = (byte[])AdvertisementParser.parseManufacturerData(paramArrayOfByte).get(65535);
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0)) return;
    String deviceName = AdvertisementParser.parseDeviceName(paramArrayOfByte);
    // Exact, case-sensitive match. A later match overwrites foundDevice, and StopScanTask connects
    // to the last one.
    if (this.service.targetName.equals(deviceName))
      this.service.foundDevice = paramBluetoothDevice;
  }
}
