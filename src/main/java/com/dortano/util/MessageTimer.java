package com.dortano.util;

import com.dortano.handler.MessageDispatcher;

/**
 * Sends its message to the SDK's handler on every tick (200 ms for 32768, else each second) and
 * counts the ticks since the last reset.
 */
public class MessageTimer implements Runnable {
    private final int what;
    private volatile int count;
    private volatile boolean running = true;

    public MessageTimer(int what) {
        this.what = what;
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(what == 32768 ? 200 : 1000);
            } catch (InterruptedException e) {
                return;
            }
            count++;
            MessageDispatcher.send(what);
        }
    }

    public int getCount() {
        return count;
    }

    public void reset(int value) {
        count = value;
    }

    public void stop() {
        running = false;
    }
}
