/*
 * Drives health-data synchronisation with the watch through the Protocol and ProtocolUtils
 * singletons. startSyncHealthData resets offsets when the current time has moved past the saved
 * one, sets the sync offset for each data kind the device supports, and starts a sync only if none
 * is running. reSyncHealthData retries a running sync a limited number of times, sharing the
 * syncHealthCount counter with startSyncHealthData. Both paths set the device clock first and
 * start the sync a second later when more than 3600 seconds have passed since the time stored
 * under SYN_TIME, or when ProtocolUtils.isSetTimeBeforeSyn is set.
 */
package com.solmeza.multi.presenter;

import android.os.Handler;

import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolError;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;

import java.util.Date;

public class SynchPresenter {
    /**
     * Created on the constructing thread, so that thread needs a Looper; the delayed sync starts
     * run there.
     */
    private Handler mHandler= new Handler();
    public static final String SYN_TIME = "SYN_TIME";
    /**
     * Type codes passed as the first argument of SetSyncHealthOffset to choose which data kind an
     * offset applies to.
     */
    public static int SYNC_HEALTH_SPORT_DATA = 0;
    public static int SYNC_HEALTH_SLEEP_DATA = 1;
    public static int SYNC_HEALTH_HEART_RATE_DATA = 2;
    public static int SYNC_HEALTH_BLOOD_PRESSED_DATA = 3;
    /**
     * Retry counter for reSyncHealthData; it is reset to 0 each time startSyncHealthData begins a
     * new sync.
     */
    private int syncHealthCount = 0;

    /**
     * 设置分段同步血压数据
     */
    private int syncHealthBloodPressedData(int flag) {
        // Returns the protocol result when connected and the isAvailable() code otherwise, the
        // same pattern the other offset setters below follow.
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            ProtocolUtils.getInstance().showMessage("设置分段同步血压数据", MessageType.TYPE_SYNC_HEALTH);
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_BLOOD_PRESSED_DATA, flag);

        } else {
            ProtocolUtils.getInstance().showMessage("设置分段同步血压数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * 第一次同步：先同步配置数据
     */
    public int firstStartSyncHealthData() {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            // The sysConfi flag is raised before the configuration sync starts.
            Protocol.getInstance().sysConfi = true;
            ProtocolUtils.getInstance().showMessage("第一次同步..同步配置数据开始",MessageType.TYPE_SYNC_HEALTH);
            return Protocol.getInstance().StartSyncConfigInfo();
        } else {
            ProtocolUtils.getInstance().showMessage("第一次同步..同步配置数据开始失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * Stops after four counted attempts: when the counter has reached 4, the check clears the
     * running-sync flag. The counter rises before the connection and binding checks, so an attempt
     * that returns early on a disconnected or unbound device still uses up a try.
     */
    public void reSyncHealthData() {
        if (!Protocol.getInstance().isSyncHealth) {
            return;
        }
        if (syncHealthCount > 3) {
            Protocol.getInstance().isSyncHealth = false;
            return;
        }
        syncHealthCount++;

        if (!ProtocolUtils.getInstance().isConnectSuccess()) {
            return;
        }
        if (!BleSharedPreferences.getInstance().getIsBind()) {
            return;
        }
        // SYN_TIME holds seconds, matching currentTime, and a missing value reads as 0, so the
        // first sync always sets the clock first. Example: last set at 1000 and now 4700 gives
        // 3700 > 3600, so the clock is set and the sync starts 1000 ms later.
        long lastTime = (long) SPUtils.get(SYN_TIME, 0L);
        Protocol.getInstance().setIsSyncHealth(true);
        long currentTime = System.currentTimeMillis() / 1000;
        int IntervalTimeDefault = 3600;
        // 距上次设置时间过久时，先设置时钟再同步
        if ((currentTime - lastTime > IntervalTimeDefault) || ProtocolUtils.getInstance().isSetTimeBeforeSyn) {
            ProtocolUtils.getInstance().isSetTimeBeforeSyn = false;
            ProtocolUtils.getInstance().showMessage("距离上次同步超过2小时,先设置时间", MessageType.TYPE_SYNC_HEALTH);
            // Saving the time before setClock means a call within the next hour goes straight to
            // the sync.
            SPUtils.put(SYN_TIME, currentTime);
            ProtocolUtils.getInstance().setClock();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtocolUtils.getInstance().showMessage("..再同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
                    Protocol.getInstance().StartSyncHealthData();
                }
            }, 1000);
        } else {
            ProtocolUtils.getInstance().showMessage("..直接同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
            Protocol.getInstance().StartSyncHealthData();
        }
    }
    /**
     * 开始同步全天健康数据
     */
    public int startSyncHealthData() {
        // Returns 0 once connected, whatever the offset or sync calls return; a failed sync start
        // is only reported to EventStat. When disconnected it does nothing else and returns the
        // isAvailable() code.
        ProtocolUtils.getInstance().showMessage("....同步健康数据", MessageType.TYPE_SYNC_HEALTH);
        // 开始同步前判断时间是否已经变化，变化则重置偏移量
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            // Compares the current time, as TimeUtils formats it and parsed to an int, with the
            // saved time. A larger current value means the stored offsets are out of date, so they
            // are reset before syncing.
            int nowtTime = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
            int saveTime = BleSharedPreferences.getInstance().getSaveTime();
            ProtocolUtils.getInstance().showMessage("curTime=" + nowtTime + ",saveTime=" + saveTime, MessageType.TYPE_SYNC_HEALTH);
            if (nowtTime > saveTime) {
                ProtocolUtils.getInstance().showMessage("....重置偏移量......", MessageType.TYPE_SYNC_HEALTH);
                ProtocolUtils.getInstance().resetOffset();
            }

            // Offsets are set on every call for each kind the stored function info enables, even
            // while a sync is already running. The index read from preferences for each kind
            // becomes the flag argument.
            FunctionInfos fun = ProtocolUtils.getInstance().getFunctionInfosByDb();
            if (fun.stepCalculation) {
                int sportType = BleSharedPreferences.getInstance().getSportOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置步数分段设置==" + sportType, MessageType.TYPE_SYNC_HEALTH);
                syncHealthSportData(sportType);
            }
            boolean sleepMonitor = fun.sleepMonitor;
            if (fun.heartRate) {
                int heartRateType = BleSharedPreferences.getInstance().getHeartRateOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置心率分段设置==" + heartRateType, MessageType.TYPE_SYNC_HEALTH);
                syncHealthHeartRateData(heartRateType);
            }
            if (fun.BloodPressure) {
                int bloodPressureType = BleSharedPreferences.getInstance().getBloodPressedOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置血压分段设置==" + bloodPressureType, MessageType.TYPE_SYNC_HEALTH);
                syncHealthBloodPressedData(bloodPressureType);
            }
            ProtocolUtils.getInstance().showMessage("Protocol.getInstance().isSyncHealth:" + Protocol.getInstance().isSyncHealth,MessageType.TYPE_SYNC_HEALTH);
            // A new sync starts only when none is running, and starting one resets the retry
            // counter used by reSyncHealthData.
            if (!Protocol.getInstance().isSyncHealth) {
                syncHealthCount = 0;
                ProtocolUtils.getInstance().showMessage("..同步健康数据开始",MessageType.TYPE_SYNC_HEALTH);

                long lastTime = (long) SPUtils.get(SYN_TIME, 0L);
                Protocol.getInstance().setIsSyncHealth(true);
                long currentTime = System.currentTimeMillis() / 1000;
                int IntervalTimeDefault = 3600;
                if ((currentTime - lastTime > IntervalTimeDefault) || ProtocolUtils.getInstance().isSetTimeBeforeSyn) {
                    ProtocolUtils.getInstance().isSetTimeBeforeSyn = false;
                    ProtocolUtils.getInstance().showMessage("距离上次同步超过2小时,先设置时间", MessageType.TYPE_SYNC_HEALTH);
                    SPUtils.put(SYN_TIME, currentTime);
                    ProtocolUtils.getInstance().setClock();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProtocolUtils.getInstance().showMessage("..再同步健康数据...",MessageType.TYPE_SYNC_HEALTH);
                            int result = Protocol.getInstance().StartSyncHealthData();
                            // ProtocolError.valueOf maps the int result to an error value, and
                            // anything other than SUCCESS is logged as a failed health sync.
                            if(ProtocolError.SUCCESS != ProtocolError.valueOf(result)) {
                                EventStat.onSyncFailed("sync_health", "error:" + result);
                            }
                        }
                    }, 1000);
                } else {
                    ProtocolUtils.getInstance().showMessage("..直接同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
                    int result = Protocol.getInstance().StartSyncHealthData();
                    if(ProtocolError.SUCCESS != ProtocolError.valueOf(result)) {
                        EventStat.onSyncFailed("sync_health", "error:" + result);
                    }
                }
            }
        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
        return 0;
    }

    /**
     * 同步全天心率数据
     */
    public int syncHealthHeartRateData(int flag) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            ProtocolUtils.getInstance().showMessage("设置分段同步心率数据", MessageType.TYPE_SYNC_HEALTH);
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_HEART_RATE_DATA, flag);
        } else {
            ProtocolUtils.getInstance().showMessage("设置分段同步心率数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * 同步全天睡眠数据
     */
    public int syncHealthSleepData(int flag) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            ProtocolUtils.getInstance().showMessage("设置分段同步睡眠数据",MessageType.TYPE_SYNC_HEALTH);
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SLEEP_DATA, flag);
        } else {
            ProtocolUtils.getInstance().showMessage("设置分段同步睡眠数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * 同步全天运动数据
     */
    public int syncHealthSportData(int flag) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            ProtocolUtils.getInstance().showMessage("设置分段同步运动数据",MessageType.TYPE_SYNC_HEALTH);
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SPORT_DATA, flag);
        } else {
            ProtocolUtils.getInstance().showMessage("设置分段同步运动数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }
}
