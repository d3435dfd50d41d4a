/*
 * Runs sleep monitoring as a bound service and relays local broadcasts to one SleepEventListener.
 * onCreate builds the binder and detection manager and registers a receiver for the twelve actions
 * from SleepConstants; onDestroy unregisters it. Clients bind, get the service through
 * LocalBinder, then call setEventListener and setNotificationInfo before startMonitoring, because
 * the receiver calls the listener directly and the foreground notification is built from the
 * stored fields. startMonitoring and stopMonitoring start and stop detection, the foreground
 * notification and, when enabled, looping music together.
 */
package com.lanralix.qsleeplib.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanralix.qsleeplib.AppResources;
import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.listener.SleepEventListener;
import com.lanralix.qsleeplib.c.SleepDetectionManager;
import com.lanralix.qsleeplib.d.SleepConstants;

import java.io.File;
import java.io.IOException;

/**
 * 睡眠检测服务，将接收到的广播转发给事件回调
 */
public class SleepService extends Service {
    /**
     * Set to true only when startMonitoring actually starts detection, so stopMonitoring acts only
     * after a successful start.
     */
    private boolean monitoring = false;
    /**
     * Used by the receiver and by startMonitoring without a null check, so it must be set before
     * any broadcast arrives or monitoring starts.
     */
    private SleepEventListener eventListener;
    private IBinder binder;
    /**
     * A value of 0 means no small icon is set on the notification.
     */
    private int notificationIcon;
    private String notificationTitle;
    private String notificationText;

    private SleepDetectionManager detectionManager;
    /**
     * Null whenever no music is playing; playSleepMusic creates it and stopSleepMusic releases it
     * and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;


    private BroadcastReceiver actionReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        detectionManager = new SleepDetectionManager(this);
        actionReceiver = new SleepActionReceiver();
        // Registered here and unregistered in onDestroy, so events reach the listener only while
        // the service exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, createActionFilter());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder created in onCreate.
        return binder;
    }

    public void setEventListener(SleepEventListener lis) {
        eventListener = lis;
    }


    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    class SleepActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 开始睡眠时间
            if (intent.getAction().equals(SleepConstants.startSleepTimeAction)) {
                eventListener.startSleepTime(intent.getLongExtra(SleepConstants.startSleepTimeExtra, -1), intent.getBooleanExtra(SleepConstants.startSleepTimeDecideExtra, false));
            }
            // 睡眠时间预警
            else if (intent.getAction().equals(SleepConstants.sleepTimeWarnAction)) {
                eventListener.sleepTimeWarn();
            }
            // 睡眠时长
            else if (intent.getAction().equals(SleepConstants.sleepDurationAction)) {
                eventListener.sleepDuration(intent.getIntExtra(SleepConstants.sleepDurationExtra, -1), intent.getBooleanExtra(SleepConstants.sleepDurationDecideExtra, false));
            }
            // 停止睡眠时间
            else if (intent.getAction().equals(SleepConstants.stopSleepTimeAction)) {
                eventListener.stopSleepTime(intent.getLongExtra(SleepConstants.stopSleepTimeExtra, -1));
            }
            // 苏醒
            else if (intent.getAction().equals(SleepConstants.wakeDreamAction)) {
                eventListener.wakeDream(intent.getIntExtra(SleepConstants.wakeDreamExtra, -1), intent.getIntExtra(SleepConstants.wakeScaleExtra, 0), intent.getBooleanExtra(SleepConstants.wakeDreamDecideExtra, false));
            }
            // 深睡
            else if (intent.getAction().equals(SleepConstants.deepSleepAction)) {
                eventListener.deepSleep(intent.getIntExtra(SleepConstants.deepSleepExtra, -1), intent.getIntExtra(SleepConstants.deepScaleExtra, 0), intent.getBooleanExtra(SleepConstants.deepSleepDecideExtra, false));
            }
            // 浅睡
            else if (intent.getAction().equals(SleepConstants.lightSleepAction)) {
                eventListener.lightSleep(intent.getIntExtra(SleepConstants.lightSleepExtra, -1), intent.getIntExtra(SleepConstants.lightScaleExtra, 0), intent.getBooleanExtra(SleepConstants.lightSleepDecideExtra, false));
            }
            // 开始睡眠时长
            else if (intent.getAction().equals(SleepConstants.startSleepDurationAction)) {
                eventListener.startSleepDuration(intent.getIntExtra(SleepConstants.startSleepDurationExtra, -1), intent.getBooleanExtra(SleepConstants.startSleepDurationDecideExtra, false));
            }
            // 体动检测
            else if (intent.getAction().equals(SleepConstants.bodyMovementAction)) {
                eventListener.bodyMovement(intent.getIntExtra(SleepConstants.bodyMovementExtra, -1), intent.getBooleanExtra(SleepConstants.bodyMovementDecideExtra, false));
            }
            // 睡眠分数
            else if (intent.getAction().equals(SleepConstants.sleepGradeAction)) {
                eventListener.sleepGrade(intent.getIntExtra(SleepConstants.sleepGradeExtra, -1));
            }
            // 录音
            else if (intent.getAction().equals(SleepConstants.recordSoundAction)) {
                // The File constructor throws a NullPointerException on a null path, so both path
                // extras must be sent with this action.
                eventListener.recordSound(new File(intent.getStringExtra(SleepConstants.recordPcmExtra)), new File(intent.getStringExtra(SleepConstants.recordWavExtra)));
            }
            // 完成
            else if (intent.getAction().equals(SleepConstants.completeAction)) {
                eventListener.onComplete();
            }
        }
    }

    /**
     * Lets a client in the same process reach this service instance directly after binding.
     */
    public class LocalBinder extends Binder {
        public SleepService getService() {
            return SleepService.this;
        }
    }

    /**
     * 开始播放音乐
     */
    private void playSleepMusic() {

        // An existing player is reused; reset returns it to the idle state so that setDataSource
        // can be called on it again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();

        }

        // The descriptor is closed in the finally block once the player has been given its
        // descriptor, offset and length.
        AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(AppResources.raw.t00);
        try {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mediaPlayer.setLooping(true);
        mediaPlayer.start();

    }

    /**
     * 结束播放音乐
     */
    private void stopSleepMusic() {
        // Stop comes before release; setting the field to null makes the next playSleepMusic build
        // a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void startMonitoring(Class<?> clazz) {
        // When sound is not enabled, monitoring starts without checking anything. Otherwise it
        // starts only if the notifier reports that notifications can be posted.
        if (!SleepManager.getInstance().isSoundEnabled()) {
            detectionManager.startDetection();
            showForegroundNotification(clazz);
            monitoring = true;
            if (SleepManager.getInstance().isWakeLockEnabled()) {
                // 播放音乐
                playSleepMusic();
            }
        }
        else {
            // Music is started in either branch only when the wake-lock setting is on.
            if (detectionManager.isSleeping()) {
                detectionManager.startDetection();
                showForegroundNotification(clazz);
                monitoring = true;
                if (SleepManager.getInstance().isWakeLockEnabled()) {
                    // 播放音乐
                    playSleepMusic();
                }
            } else {
                // If notifications cannot be posted, nothing is started and the listener is told
                // through noNoticeWarn.
                eventListener.noNoticeWarn();
                monitoring = false;
            }
        }

    }

    public void stopMonitoring() {
        // Nothing happens unless a start succeeded; the notification and music are torn down
        // together with detection.
        if (monitoring) {
            detectionManager.stopDetection();
            removeForegroundNotification();
            monitoring = false;
            // 结束播放音乐
            stopSleepMusic();
        }
    }

    public void setNotificationInfo(int icon, String title, String text) {
        notificationIcon = icon;
        notificationTitle = title;
        notificationText = text;
    }

    private void showForegroundNotification(Class<?> clazz) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Only values that were set are applied: an icon of 0 and a null or empty title or text
        // are skipped.
        if (notificationIcon != 0) {
            builder.setSmallIcon(notificationIcon);
        }
        if (!TextUtils.isEmpty(notificationTitle)) {
            builder.setContentTitle(notificationTitle);
        }
        if (!TextUtils.isEmpty(notificationText)) {
            builder.setContentText(notificationText);
        }

        if (null != clazz) {
            // 点击通知时发送指向clazz的广播
            builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(this, clazz), PendingIntent.FLAG_CANCEL_CURRENT));
        }
        // Notification id 2 is shown while monitoring; stopForeground(true) in
        // removeForegroundNotification removes it again.
        startForeground(2, builder.build());
    }

    private void removeForegroundNotification() {
        stopForeground(true);
    }

    // 动作过滤
    private IntentFilter createActionFilter() {
        // Every action handled in SleepActionReceiver must be added here, or its broadcasts are
        // never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SleepConstants.startSleepTimeAction);  // 开始睡眠时间
        intentFilter.addAction(SleepConstants.sleepTimeWarnAction);  // 睡眠时间预警
        intentFilter.addAction(SleepConstants.sleepDurationAction);  // 睡眠时长
        intentFilter.addAction(SleepConstants.stopSleepTimeAction);  // 停止睡眠时间
        intentFilter.addAction(SleepConstants.wakeDreamAction);  // 苏醒
        intentFilter.addAction(SleepConstants.deepSleepAction);  // 深睡
        intentFilter.addAction(SleepConstants.lightSleepAction);  // 浅睡
        intentFilter.addAction(SleepConstants.startSleepDurationAction);  // 开始睡眠时长
        intentFilter.addAction(SleepConstants.bodyMovementAction);  // 体动检测
        intentFilter.addAction(SleepConstants.sleepGradeAction);  // 睡眠分数
        intentFilter.addAction(SleepConstants.recordSoundAction);  // 录音
        intentFilter.addAction(SleepConstants.completeAction);  // 完成

        return intentFilter;
    }
}
