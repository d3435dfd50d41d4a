/*
 * Collects the garments seen during a device scan into the service's scannedDevices list, once per
 * address. Adding happens under the service lock that ScanTimeoutTask also takes when it reads the
 * list.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Map;

import cc.norvaria.sdk.ble.device.AdvertisementParser;
import cc.norvaria.sdk.ble.device.ScannedDevice;

/**
 * Device scan (request 11): every garment seen, once per address, with its model from the
 * advertisement, goes to scannedDevices.
 */
final class SecondLeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    private final BleService service;

    SecondLeScanCallbackImpl(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Devices with no name, and records with no manufacturer data under company 0xFFFF, are
        // skipped.
        if (device == null || device.getName() == null || !AdvertisementParser.isSupportedAdvertisement(scanRecord)) return;
        Map<Integer, byte[]> data = AdvertisementParser.parseManufacturerData(scanRecord);
        String model = AdvertisementParser.parseDeviceName(data.get(0xffff));
        synchronized (service) {
            for (Object o : service.scannedDevices) {
                // A linear search by address; a device seen again is not updated.
                if (((ScannedDevice) o).getAddress().equals(device.getAddress())) return;
            }
            service.scannedDevices.add(new ScannedDevice(device.getName(), device.getAddress(), model));
        }
    }
}
