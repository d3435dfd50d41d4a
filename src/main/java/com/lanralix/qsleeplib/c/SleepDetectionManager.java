/*
 * Builds a SleepNotifier from the given Context and forwards start and stop calls to it;
 * isSleeping returns whatever the notifier's canPostNotifications reports.
 */
package com.lanralix.qsleeplib.c;

import android.content.Context;

import com.lanralix.qsleeplib.monitor.SleepNotifier;

/**
 * 睡眠检测管理器
 */
public class SleepDetectionManager {

    private SleepNotifier notifier;

    public SleepDetectionManager(Context context) {
        this.notifier = new SleepNotifier(context);
    }

    // 由通知器判断是否可以开始检测
    public boolean isSleeping() {
        return notifier.canPostNotifications();
    }

    public void startDetection() {
        notifier.startSleep();
    }

    public void stopDetection() {
        notifier.stopSleep();
    }
}
