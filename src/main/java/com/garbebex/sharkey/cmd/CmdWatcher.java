/*
 * Runs every 5 s to fail commands stuck in the transceiver's queues. The in-flight command fails
 * with ERR_CANCELED once the time since sending exceeds (retries + 2) * timeout. Waiting commands
 * fail once the pending head has waited over five minutes.
 */
package com.garbebex.sharkey.cmd;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdWatcher implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(CmdWatcher.class.getSimpleName());
    private CmdTransceiver transceiver;
    private BaseCommand<?> current, waiting;

    CmdWatcher(CmdTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    private void checkTimeouts() {
        long now = SystemClock.elapsedRealtime();

        current = CmdTransceiver.getSentQueue().peek();
        if (current != null && current.getSendStartTime() >= 0) {
            long elapsed = now - current.getSendStartTime();
            // retries shrinks as resends happen. With timeout 5000, the limit falls from 20000 ms
            // to 10000 ms once both default retries are spent.
            if ((current.getRetries() + 2) * current.getTimeout() < elapsed) {
                LOG.warn("CmdWatcher cancelSending");
                transceiver.failSentOnly();
                return;
            }
        }
        waiting = CmdTransceiver.getPendingQueue().peek();
        if (waiting != null) {
            if (waiting.getQueueTime() >= 0) {
                // 5min
                final long pendingTimeout = 300000;
                if (pendingTimeout < now - waiting.getQueueTime()) {
                    LOG.warn("CmdWatcher cancelWaiting");
                    // This cancels every pending command, not just the head.
                    transceiver.failPendingOnly();
                }
            } else {
                // A negative queueTime means enqueue has not stamped it yet.
                LOG.info("CmdWatcher cancelWaiting for adding... skip!");
            }
        }
        current = null;
        waiting = null;
    }

    @Override
    public void run() {
        while (true) {
            LOG.trace("CmdWatcher is running...");
            try {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkTimeouts();
            } catch (Exception e) {
                LOG.warn("CmdWatcher exp", e);
            }
        }
    }
}
