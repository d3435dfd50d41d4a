package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import java.util.ArrayList;

import cc.norvaria.sdk.ble.device.ScannedDevice;

/**
 * Ends the device scan and sends the client the devices it may connect (model starting with "2",
 * the rule of connectDevice) as reply 110.
 */
final class ScanTimeoutTask implements Runnable {
    private final BleService service;

    ScanTimeoutTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null) {
            service.bluetoothAdapter.stopLeScan(service.secondScanCallback);
        }
        synchronized (service) {
            for (Object o : service.scannedDevices) {
                String model = ((ScannedDevice) o).getModel();
                if (model != null && model.startsWith("2")) {
                    service.matchedDevices.add(o);
                }
            }
        }
        Message message = Message.obtain(null, BleService.MSG_CLIENT_DISCONNECTED);
        message.obj = new ArrayList<Object>(service.matchedDevices);
        service.sendToClient(message);
    }
}
