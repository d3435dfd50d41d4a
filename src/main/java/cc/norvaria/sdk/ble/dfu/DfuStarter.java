/*
 * Runnable that starts a firmware update on the given device through the Nordic DFU library.
 */
package cc.norvaria.sdk.ble.dfu;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cc.norvaria.sdk.ble.ota.OTAService;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

final class DfuStarter implements Runnable {
    private BluetoothDevice device;
    private DfuManager dfuManager;

    DfuStarter(DfuManager dfuManager, BluetoothDevice device) {
        this.dfuManager = dfuManager;
        this.device = device;
    }

    @Override
    public final void run() {
        // Targets the device by address, asks for packet receipt notifications and keeps the
        // existing bond after the update.
        DfuServiceInitiator dfuServiceInitiator =
                new DfuServiceInitiator(device.getAddress())
                        .setDeviceName(device.getName())
                        .setPacketsReceiptNotificationsEnabled(true)
                        .setKeepBond(true);
        // The zip path and context are read from dfuManager when the task runs, not when it is
        // built.
        dfuServiceInitiator.setZip(dfuManager.firmwarePath);
        dfuServiceInitiator.start(dfuManager.context, OTAService.class);
        Log.d("ble", "startUp");
    }
}
