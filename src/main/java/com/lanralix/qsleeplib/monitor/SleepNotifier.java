/*
 * Bridges a SleepDetector to in-process broadcasts. startSleep builds a fresh detector with this
 * object as its listener, starts it and announces the start time. stopSleep makes the detector
 * compute its results and call back here, and each callback sends one LocalBroadcastManager intent
 * carrying the value and, for most callbacks, a verdict. stopSleep relies on startSleep having
 * run, because detector is assigned only there. Receivers see either the single warning broadcast
 * or the full sequence ending with complete.
 */
package com.lanralix.qsleeplib.monitor;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.listener.SleepStateListener;
import com.lanralix.qsleeplib.d.SleepThresholds;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Turns detector callbacks into broadcasts with "com.lanralix.action.*" actions. Each *_decide extra
 * is computed by SleepThresholds from the value sent.
 */
public class SleepNotifier implements SleepStateListener {

    private SleepDetector detector;
    private Context context;

    public SleepNotifier(Context context) {
        this.context = context;
    }

    /**
     * Reads the hidden OP_POST_NOTIFICATION op code and calls checkOpNoThrow through reflection.
     * It returns true only for MODE_ALLOWED, and any of the caught reflection failures gives
     * false.
     */
    @SuppressLint("NewApi")
    public boolean canPostNotifications() {
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object argument is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startSleep() {
        // Creates a new detector on each call; a previous detector is not stopped here.
        detector = new SleepDetector(context, this);
        detector.start();
        Intent intent = new Intent("com.lanralix.action.startSleepTime");
        intent.putExtra("startSleepTime", getCurrentTime());
        // The verdict takes the configured start delay and the current hour of day, 0 to 23.
        intent.putExtra("startSleepTime_decide", SleepThresholds.isInStageOneRange(SleepManager.getInstance().getStartDelay(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void stopSleep() {
        // The detector calls this object's callbacks, and so sends every result broadcast, before
        // this returns.
        detector.stop();
    }


    public long getCurrentTime() {
        // Wall-clock epoch milliseconds, used for both the start and the stop timestamps.
        return Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onStopSleepTime() {
        Intent intent = new Intent("com.lanralix.action.stopSleepTime");
        intent.putExtra("stopSleepTime", getCurrentTime());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onSleepDuration(int dura) {
        Intent intent = new Intent("com.lanralix.action.sleepDuration");
        intent.putExtra("sleepDuration", dura);
        // Here the start delay is paired with the reported total instead of the hour.
        intent.putExtra("sleepDuration_decide", SleepThresholds.isInStageTwoRange(SleepManager.getInstance().getStartDelay(), dura));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onSleepTimeWarn() {
        // Sent alone when the total falls below SleepManager's end delay; no complete broadcast
        // follows it.
        Intent intent = new Intent("com.lanralix.action.sleepTimeWarn");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onStartSleepDuration(int dura) {
        Intent intent = new Intent("com.lanralix.action.startSleepDuration");
        intent.putExtra("startSleepDuration", dura);
        // The value is the detector's tally snapshot, and it is 0 if state 2 was never tallied six
        // times.
        intent.putExtra("startSleepDuration_decide", SleepThresholds.isInSleepDurationRange(dura));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onWakeDream(int wakeDreamMinutes, int wakeDreamScale) {
        Intent intent = new Intent("com.lanralix.action.wakeDream");
        intent.putExtra("wakeDream", wakeDreamMinutes);
        intent.putExtra("wakeScale", wakeDreamScale);
        // The verdict is taken from the percentage, not the duration, here and in the two
        // callbacks below.
        intent.putExtra("wakeDream_decide", SleepThresholds.isBelowTwentyFive(wakeDreamScale));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onDeepSleep(int dura, int deepSleepScale) {
        Intent intent = new Intent("com.lanralix.action.deepSleep");
        intent.putExtra("deepSleep", dura);
        intent.putExtra("deepScale", deepSleepScale);
        intent.putExtra("deepSleep_decide", SleepThresholds.isInMidRange(deepSleepScale));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onLightSleep(int dura, int lightSleepScale) {
        Intent intent = new Intent("com.lanralix.action.lightSleep");
        intent.putExtra("lightSleep", dura);
        intent.putExtra("lightScale", lightSleepScale);
        intent.putExtra("lightSleep_decide", SleepThresholds.isInUpperMidRange(lightSleepScale));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onSleepGrade(int grade) {
        Intent intent = new Intent("com.lanralix.action.sleepGrade");
        intent.putExtra("sleepGrade", grade);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onBodyMovement(int bodyMovementValue) {
        Intent intent = new Intent("com.lanralix.action.bodyMovement");
        intent.putExtra("bodyMovement", bodyMovementValue);
        // The value is the number of times the detector left state 2.
        intent.putExtra("bodyMovement_decide", SleepThresholds.isAtMostTen(bodyMovementValue));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent("com.lanralix.action.complete");
        // Last broadcast of a full report.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
