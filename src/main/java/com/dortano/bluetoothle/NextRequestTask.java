package com.dortano.bluetoothle;

/** After a request timed out: the next queued request starts, and monitoring goes on. */
class NextRequestTask implements Runnable {
    final MonitorTask task;

    NextRequestTask(MonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.service.processNextRequest();
    }
}
