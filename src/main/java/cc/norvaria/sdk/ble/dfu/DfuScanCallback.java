/*
 * Scan callback that reacts only to a device whose trimmed name is exactly "BodyDfu2"; devices
 * without a name never match.
 */
package cc.norvaria.sdk.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class DfuScanCallback implements BluetoothAdapter.LeScanCallback {
    private DfuManager dfuManager;

    DfuScanCallback(DfuManager dfuManager) {
        this.dfuManager = dfuManager;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String str = "";
        if (device.getName() != null) {
            str = device.getName().trim();
        }
        if (str.equals("BodyDfu2")) {
            // found is checked and set before the scan stops, so only the first match starts DFU
            // even if more results arrive.
            if (!dfuManager.found) {
                dfuManager.setFound(true);
                dfuManager.bluetoothAdapter.stopLeScan(dfuManager.scanCallback);
                dfuManager.startDfu(device);
            }
        }
    }
}
