package cc.norvaria.sdk.ble.manger;

/**
 * Watches the command queue while connected: a command left unanswered for three seconds is given up
 * so the queue moves on.
 */
final class PollThread extends Thread {
    private static final int MAX_WAIT = 3;
    private final BleGattManager manager;

    PollThread(BleGattManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (manager.gatt != null && !isInterrupted()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (manager.busy && ++manager.waitCount >= MAX_WAIT) {
                manager.clearBusy();
            }
        }
        manager.pollThread = null;
    }
}
