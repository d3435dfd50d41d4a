package cc.norvaria.sdk.ble.manger;

/**
 * Looks for the target device every five seconds (a 3 s scan each, see scanForTarget) until a device
 * is found, scanning is switched off or the thread is interrupted.
 */
final class ScanThread extends Thread {
    private static final long PERIOD_MS = 5000;
    private final BleService service;

    ScanThread(BleService service, byte unused) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.scanning && !service.stopped && !isInterrupted()) {
            service.serviceHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.scanForTarget(service.targetName);
                }
            });
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
