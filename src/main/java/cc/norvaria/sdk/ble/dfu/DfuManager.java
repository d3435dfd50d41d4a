package cc.norvaria.sdk.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Firmware update: waits for the garment to come up in boot mode (advertising "BodyDfu2"), then hands
 * the zip to the Nordic DFU service (OTAService).
 */
public class DfuManager {
    String firmwarePath;
    Context context;
    boolean found;
    BluetoothAdapter bluetoothAdapter;
    BluetoothAdapter.LeScanCallback scanCallback = new DfuScanCallback(this);

    public DfuManager(Context context) {
        this.context = context;
        this.bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** @return 0 when the search for the boot-mode device started, -1 when Bluetooth is off. */
    public int startDfu(String address, String zipPath, DfuProgressListener progressListener) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return -1;
        }
        firmwarePath = zipPath;
        if (progressListener != null) {
            DfuServiceListenerHelper.registerProgressListener(context, progressListener);
        }
        restart();
        return 0;
    }

    void startDfu(BluetoothDevice device) {
        new Thread(new DfuStarter(this, device)).start();
    }

    void setFound(boolean found) {
        this.found = found;
    }

    void restart() {
        found = false;
        bluetoothAdapter.stopLeScan(scanCallback);
        bluetoothAdapter.startLeScan(scanCallback);
    }
}
