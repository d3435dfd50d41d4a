/*
 * Starts the second scan callback only if the service has an adapter and it is enabled; otherwise
 * the request is silently ignored.
 */
package cc.norvaria.sdk.ble.manger;

/**
 * Starts the device scan of request 11; ScanTimeoutTask ends it.
 */
final class DeviceScanTask implements Runnable {
    private final BleService service;

    DeviceScanTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()) {
            service.bluetoothAdapter.startLeScan(service.secondScanCallback);
        }
    }
}
