/*
 * Sleeps one second on whatever thread runs it, then calls dfuManager.restart().
 */
package cc.norvaria.sdk.ble.dfu;

import android.os.SystemClock;

final class RestartTask implements Runnable {
    private DfuManager dfuManager;

    RestartTask(DfuManager dfuManager) {
        this.dfuManager = dfuManager;
    }

    @Override
    public final void run() {
        SystemClock.sleep(1 * 1000);
        dfuManager.restart();
    }
}
