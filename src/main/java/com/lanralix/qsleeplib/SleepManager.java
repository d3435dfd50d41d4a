/*
 * Keeps process-wide sleep-monitoring settings and the connection to SleepService. A caller first
 * calls start, which binds the service. When the connection callback fires, the service reference
 * is stored and given the listener, and only after that can startService, stopService and logEvent
 * reach it. The sensor flags are read here by the detector when it starts, the end delay when it
 * stops, and the start delay by the notifier.
 */
package com.lanralix.qsleeplib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanralix.qsleeplib.listener.SleepEventListener;
import com.lanralix.qsleeplib.service.SleepService;

public class SleepManager {

    private final String TAG = SleepManager.class.getSimpleName();
    private SleepEventListener listener;
    private SleepService sleepService;
    private Context context;
    private int minDuration;
    private int maxDuration;
    private int sleepGoal;
    private boolean soundEnabled = true;
    private boolean proximityEnabled = true;
    private boolean accelerometerEnabled = false;
    private boolean debugEnabled = false;
    private boolean wakeLockEnabled = false;
    /**
     * Default 30; SleepNotifier passes it to SleepThresholds together with either the current hour
     * or the reported total.
     */
    private int startDelay = 30;
    /**
     * Default 1800. SleepDetector.stop compares its computed total against this, and if the total
     * is smaller it sends only the warning.
     */
    private int endDelay = 30 * 60;

    private SleepManager() {
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and JVM class initialisation makes that happen once even across threads.
     */
    public static SleepManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(Context context, SleepEventListener listener) {
        // The application context is kept so the binding does not depend on the caller's activity,
        // and stop unbinds through this same context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        Intent bindIntent = new Intent(this.context, SleepService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives asynchronously,
        // so sleepService stays null until onServiceConnected runs.
        this.context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        // Needs start to have run first, because context is only set there.
        this.context.unbindService(serviceConnection);
    }

    /**
     * 开始监听
     */
    public void startService(Class<?> clz) {
        // Dereferences sleepService directly, so it may only be called after onServiceConnected
        // has stored it.
        sleepService.startMonitoring(clz);
    }

    public void stopService() {
        sleepService.stopMonitoring();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to SleepService.LocalBinder, so this works only with that
            // in-process binder type.
            SleepManager.this.sleepService = ((SleepService.LocalBinder) (service)).getService();
            // The listener reaches the service only here, when the connection is made.
            SleepManager.this.sleepService.setEventListener(listener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public void setProximityEnabled(boolean proximityEnabled) {
        this.proximityEnabled = proximityEnabled;
    }

    public boolean isProximityEnabled() {
        return this.proximityEnabled;
    }

    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        this.accelerometerEnabled = accelerometerEnabled;
    }

    public boolean isAccelerometerEnabled() {
        return this.accelerometerEnabled;
    }

    public void setWakeLockEnabled(boolean wakeLockEnabled) {
        this.wakeLockEnabled = wakeLockEnabled;
    }

    public boolean isWakeLockEnabled() {
        return this.wakeLockEnabled;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public int getStartDelay() {
        return this.startDelay;
    }

    public int getEndDelay() {
        return endDelay;
    }

    public void setEndDelay(int endDelay) {
        this.endDelay = endDelay;
    }

    public void logEvent(int smallIcon, String title, String content) {
        // Forwards directly to the bound service, so like startService it needs the connection to
        // be up.
        sleepService.setNotificationInfo(smallIcon, title, content);
    }

    private static class SingletonHolder {
        private static SleepManager instance = new SleepManager();
    }
}
