/*
 * Connects a JNI protocol library to the app's BLE layer through one shared Protocol instance.
 * Java calls into the library through the native methods. The CallBack* and callBack* methods take
 * its results: outgoing frames are written via BleManager, device info goes to CommonPresenter,
 * and several byte-frame replies are parsed and posted through mHandler to the registered
 * ProtocalCallBack listeners. The library's timers are java.util.Timer objects kept in timerList
 * and addressed by index, and a firing timer calls ProtocolLibTimerHandler with its id. Device log
 * retrieval runs as a request loop: 0x55 chunks trigger further requests guarded by a 2 s retry,
 * and a 0xAA reply ends it with clear and open commands.
 */
package com.solmeza.multi.nativeprotocol;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IGetHidInfoCallback;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.ProtocolVersion;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class Protocol extends BaseRunnable {

    private static String TAG = Protocol.class.getSimpleName();
    public boolean isSyncHealth = false;
    public boolean sysConfi = false; // 是否同步配置信息

    public int reboot = -1;
    private static Protocol instance = null;

    private IWatchDialCallBack iWatchDialCallBack;
    private IBindCodeCallBack iBindCodeCallBack;
    private IShortCutCallBack iShortCutCallBack;
    public IGetHidInfoCallback iGetHidInfoCallback;
    private ISynConfigCallBack iSynConfigCallBack;


    public static final int GET_LIVE_NONE = 0;
    public static final int GET_LIVE_HR = 1;
    public static final int GET_LIVE_BP = 2;

    /* 无绑定模式 */
    public static final int SYS_MODE_SET_NOBIND = 0;

    /* 绑定模式 */
    public static final int SYS_MODE_SET_BIND = 1;

    /* 设置OTA模式 */
    public static final int SYS_MODE_SET_OTA_MODE = 2;

    private boolean Debug = true;

    /**
     * 当前是否取设备的日志
     */

    public boolean isGetDeviceLog = false;

    /**
     * 取日志的时候,校验是否取成功
     */
    public boolean getDeviceSuccess = false;

    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Counts consecutive log-request timeouts. It is reset to 0 when a final 0xAA reply arrives or
     * after the third retry.
     */
    private int timeLogOut = 0;


    /******
     * 获取日志超时后重发获取日志命令,最多重试3次
     */
    private Handler logOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs when the 2 s timeout armed after a log request expires before a reply reaches
            // handlerLog, which removes message 0. On counts 1, 2 and 3 it resends the request and
            // re-arms the timer. On the fourth expiry the count resets and the loop stops, so a
            // silent device gets at most three resends.
            timeLogOut++;
            if (timeLogOut > 3) {
                timeLogOut = 0;
                return;
            }
            ProtocolUtils.getInstance().getLog();
            sendEmptyMessageDelayed(0, 2000);
            LogUtil.writeDeviceLogInfo("获取手环的函数超时了," +
                    "超时次数:" + timeLogOut + "...继续发送");
        }
    };


    private Protocol() {

        super();
    }

    /**
     * Lazily creates the one shared instance, and synchronized keeps concurrent first calls from
     * creating two. The first call also builds logOutHandler with the no-argument Handler
     * constructor, which binds it to that thread's Looper, so that call must come from a thread
     * that has one.
     */
    public static synchronized Protocol getInstance() {

        if (instance == null) {
            instance = new Protocol();
        }
        return instance;
    }

    /**************************************
     * 提供给上层触发的命令 **************************************
     */


    // 异步命令

    public native void ProtocolGetVersion(ProtocolVersion version);

    public native int SysEvtSet(int event, int para1, int para2, int para3);

    public native int StartSyncConfigInfo();

    public native int StopSyncConfigInfo();

    public native boolean isSyncConfigInfoing();

    public native int StartSyncHealthData();

    public native int StopSyncHealthData();

    public native boolean isSyncHealthDataing();

    public native void ProtocolSetLogEnable(boolean is);

    public native int ReceiveDatafromBle(byte[] buffer);

    public native int SetSyncHealthOffset(int type, int offset);

    public native int ProtocolLibTimerHandler(int timer_id);

    public native void ProtocolJNITest();

    public native int GetMode();

    public native int SetMode(int newMode);

    public native boolean getSyncActivityDataStatus();

    public native int startSyncActivityData();

    public native int stopSyncActivityData();

    public native int WriteJsonData(byte[] jsonData, int type);// 命令/通知接口

    public native int callBackEnable();

    public native int SetPatch(int req_flag, boolean on);

    /**************************************
     * 原生库调用的回调 **************************************
     */

    @SuppressLint("UseSparseArrays")
    public void CallBackJsonData(byte[] jsonStr, int totalLenth, int typeId) {

        CallBackJsonRunnable runnable = new CallBackJsonRunnable(jsonStr, totalLenth, typeId);
        // run() is called directly rather than posted, so the JSON is handled synchronously on the
        // thread that invoked this callback.
        runnable.run();
    }

    /**
     * 写请求
     */
    public int CallBackWriteDataToBle(final byte[] newData) {
        ProtocolUtils.getInstance().showMessage("WriteBleDataCallBackRunnable data.lenth="
                + newData.length, MessageType.TYPE_COMMON);
        // An empty frame returns at once, so nothing is written and listeners are not told.
        if (newData.length == 0) {
            return 0;
        } else {
            ProtocolUtils.getInstance().showMessage(
                    "WriteBleDataCallBackRunnable write data : "
                            + ByteDataConvertUtil.bytesToHexString(newData),
                    MessageType.TYPE_COMMON);

            BleManager.getInstance().write(newData);
        }

        // Listeners see the frame only after it has been handed to BleManager, on mHandler's
        // thread, and each gets the same array object. The result is 0 whatever the write did.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mCallBacks != null)
                    for (ProtocalCallBack back : mCallBacks) {
                        back.onWriteDataToBle(newData);
                    }
            }
        });
        return 0;
    }

    // 获取设备信息
    public void CallBackDeviceInfo(BasicInfos basicInfo) {

        // These three replies go straight to CommonPresenter, which does the handling; the Java
        // listeners here are not notified.
        CommonPresenter.getInstance().getDeviceInfoReply(basicInfo);
    }

    // 获取功能列表
    public void CallBackFuncTable(FunctionInfos functionInfo) {

        CommonPresenter.getInstance().functionTableReply(functionInfo);
    }

    /**
     * 实时数据回复
     */
    public void CallBackLiveData(RealTimeHealthData realTimeLiveData) {

        CommonPresenter.getInstance().getLiveDataReply(realTimeLiveData);

    }

    // 返回MAC
    public void CallBackMacAddr(byte[] data) {
        CommonPresenter.getInstance().getMacAddressReply(data);
    }

    // 得到其它事件通知(回调函数)
    public void CallBackSysEvt(int type, int p_int1, int p_int2, int progress) {

        CallBackSysEvtRunnable runnable = new CallBackSysEvtRunnable(type, p_int1, p_int2, progress);
        // Like CallBackJsonData, the runnable executes synchronously on the calling thread.
        runnable.run();
    }

    /***********************************************
     * 回调给VC端的数据 ***********************************************
     */
    public void setProtocalCallBack(ProtocalCallBack callBack) {
        // Null and already-registered listeners are ignored, so registering twice does not double
        // notifications.
        if (callBack != null) {
            if (!mCallBacks.contains(callBack)) {
                mCallBacks.add(callBack);
            }
        }
    }

    public CopyOnWriteArrayList<ProtocalCallBack> getProtocalCallBack() {

        return mCallBacks;
    }

    public void clearCallBack() {
        // Removing inside the for-each works because CopyOnWriteArrayList iterates over a
        // snapshot, so every listener present when the loop began is removed.
        for (ProtocalCallBack mCallBack : mCallBacks) {
            mCallBacks.remove(mCallBack);
        }
    }

    public void clearCommissionCallBack() {
        // Same snapshot iteration as clearCallBack.
        for (CommissionCallBack b : mCommissionCallBack) {
            mCommissionCallBack.remove(b);
        }
    }

    public void removeCallBack(ProtocalCallBack callBack) {
        if (callBack != null && !mCallBacks.isEmpty()) {
            mCallBacks.remove(callBack);
        }
    }

    public CopyOnWriteArrayList<CommissionCallBack> getCommissionCallBack() {

        return mCommissionCallBack;
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {

        return mIActivityCallBacks;
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        return iWatchDialCallBack;
    }

    public IBindCodeCallBack getIBindCodeCallBack() {
        return iBindCodeCallBack;
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return iShortCutCallBack;
    }

    public IGetHidInfoCallback getIGetHidInfoCallback() {
        return iGetHidInfoCallback;
    }

    public ISynConfigCallBack getISynConfigCallBack() {
        return iSynConfigCallBack;
    }

    public void setCommissionCallBack(CommissionCallBack callBack, BleManager bleClientService) {

        if (callBack != null) {
            if (!mCommissionCallBack.contains(callBack)) {
                mCommissionCallBack.add(callBack);
            }
        }
    }

    /**
     * Behaves like the one-argument overload: callBack is added once if it is non-null.
     */
    public void setProtocalCallBack(ProtocalCallBack callBack, BleManager bleClientService) {

        if (callBack != null) {
            if (!mCallBacks.contains(callBack)) {
                mCallBacks.add(callBack);
            }
        }
    }

    public void setIActivityCallBack(IActivityCallBack activityCallBack) {
        if (activityCallBack != null) {
            if (!mIActivityCallBacks.contains(activityCallBack)) {
                mIActivityCallBacks.add(activityCallBack);
            }
        }

    }

    public void removeCommissionCallBack(CommissionCallBack callBack) {
        if (callBack != null && !mCommissionCallBack.isEmpty()) {
            mCommissionCallBack.remove(callBack);
        }
    }

    public void removeIActivityCallBack(IActivityCallBack activityCallBack) {
        if ((activityCallBack != null) && mIActivityCallBacks.contains(activityCallBack)) {
            mIActivityCallBacks.remove(activityCallBack);
        }

    }

    /**
     * Single-slot listeners replace any previous one, and the remove methods null the slot, so
     * callers of the getters must handle null.
     */
    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        this.iWatchDialCallBack = iWatchDialCallBack;
    }

    public void removeIWatchDialCallBack() {
        this.iWatchDialCallBack = null;
    }

    public void setIBindCodeCallBack(IBindCodeCallBack iBindCodeCallBack) {
        this.iBindCodeCallBack = iBindCodeCallBack;
    }

    public void removeIBindCodeCallBack() {
        this.iBindCodeCallBack = null;
    }

    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        this.iShortCutCallBack = iShortCutCallBack;
    }

    public void removeIShortCutCallBack() {
        this.iShortCutCallBack = null;
    }

    public void setIGetHidInfoCallback(IGetHidInfoCallback iGetHidInfoCallback) {
        this.iGetHidInfoCallback = iGetHidInfoCallback;
    }

    public void setISynConfigCallBack(
            ISynConfigCallBack iSynConfigCallBack) {
        this.iSynConfigCallBack = iSynConfigCallBack;
    }

    public void removeIGetHidInfoCallback() {
        this.iGetHidInfoCallback = null;
    }

    public void onGsensorData(final byte[] data) {
        // Posted to mHandler, so listeners get the raw frame on that thread, with the same array
        // passed to each.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProtocalCallBack back : mCallBacks) {
                    back.onSensorData(data);
                }
            }
        });
    }

    public void callBackHealth(final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mCallBacks != null)
                    for (ProtocalCallBack back : mCallBacks) {

                        back.healthData(data);
                    }
            }
        });

        // This check runs on the calling thread after the post is queued and needs at least 2
        // bytes. Frames starting 0x21 0x06 reach listeners as health data and also drive the
        // device-log request loop.
        if (data[0] == 0x21 && data[1] == 0x06) {
            handlerLog(data);
        }

    }


    private void clearLog() {
        DebugLog.d(TAG + "清除函数日志");
        LogUtil.writeDeviceLogInfo("发送清除函数日志命令");
        // The frame is FRAME_LENGTH bytes, all zero except the two command bytes, and it goes out
        // through writeForce rather than write.
        byte[] frame = new byte[BaseCmdUtil.FRAME_LENGTH];
        frame[0] = 0x21;
        frame[1] = 0x07;
        BleManager.getInstance().writeForce(frame);
    }

    /******
     *
     * 发送开启函数日志命令
     *
     *
     *****************************************************************
     */

    private void openLog() {
        DebugLog.d(TAG + "打开函数日志");
        LogUtil.writeDeviceLogInfo("发送打开函数日志命令");
        byte[] frame = new byte[BaseCmdUtil.FRAME_LENGTH];
        frame[0] = (byte) 0xF2;
        frame[1] = (byte) 0xF6;
        BleManager.getInstance().writeForce(frame);
    }


    private void handlerLog(byte[] data) {
        // Any frame reaching here cancels the pending retry, so a timely response stops
        // logOutHandler from resending.
        logOutHandler.removeMessages(0);

        // Byte 2 selects the case: 0xAA ends retrieval, and 0x55 carries a chunk and asks for
        // more. Any other value only cancels the timeout, which leaves the loop stopped.
        if (data[2] == (byte) 0xAA) {
            DebugLog.d("没有日志了.....");
            isGetDeviceLog = false;

            LogUtil.writeDeviceLogInfo("获取手环的函数日志成功");

            timeLogOut = 0;

            // Listeners get a null payload with isLog false to mark the end of the log.
            onLongDataCallback(null, false);
            clearLog();

            // The open command is sent 500 ms after the clear command rather than together with
            // it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openLog();
                }
            },500);
            if (stringBuffer.length() > 0) {
                stringBuffer.delete(0, stringBuffer.length() - 1);
            }

        } else if (data[2] == (byte) 0x55) {
            DebugLog.d("i还有日志,继续发送获取日志命令.....");
            // Requests the next chunk and arms the 2 s retry before this chunk is handled.
            ProtocolUtils.getInstance().getLog();
            logOutHandler.sendEmptyMessageDelayed(0, 2000);

            // The payload drops the three header bytes and the last byte: for a 20-byte frame it
            // is indices 3 to 18, 16 bytes. The frame needs at least 4 bytes, or copyOfRange
            // throws.
            byte[] dataB = Arrays.copyOfRange(data, 3, data.length - 1);
            // new String decodes the bytes with the platform default charset.
            LogUtil.writeDeviceLogInfo(new String(dataB));
            onLongDataCallback(dataB, true);
        }

    }

    private void onLongDataCallback(final byte[] data, final boolean isLog) {

        // data is null on the final call from handlerLog, so listeners must accept null.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (ProtocalCallBack callBack : mCallBacks) {
                    callBack.onLogData(data, isLog);
                }

            }
        });

    }

    /********************************************
     * 健身数据回复
     *******************************************/
    public void callBackFitnessData(byte[] data) {

        ProtocolUtils.getInstance().showMessage("设置获取健身数据的回复", MessageType.TYPE_COMMON);
        // Layout read here: bytes 2-7 MAC, 8 status, 9-10 sport value, 11 heart rate, 12-13
        // calories. data must hold at least 14 bytes.
        byte deviceMacAddrTemp[] = new byte[6];
        deviceMacAddrTemp[0] = data[2];
        deviceMacAddrTemp[1] = data[3];
        deviceMacAddrTemp[2] = data[4];
        deviceMacAddrTemp[3] = data[5];
        deviceMacAddrTemp[4] = data[6];
        deviceMacAddrTemp[5] = data[7];

        // Hex pieces are uppercased and joined with colons, and the trailing colon is then
        // deleted, so six bytes give five separators.
        StringBuilder sb = new StringBuilder("");
        String[] strRet = ByteDataConvertUtil.bytesToHexStrings(deviceMacAddrTemp);
        for (String s : strRet) {
            sb.append(s.toUpperCase()).append(":");
        }
        sb.deleteCharAt(sb.length() - 1);

        // 当前状态
        byte currentStaus = data[8];
        // Little-endian 16-bit value with byte 10 high and byte 9 low: 9=0x10 and 10=0x02 give
        // 0x0210 = 528. Masking with 0xFF stops negative bytes from sign-extending, and calories
        // at 12-13 are read the same way.
        int sportContent_n2 = (data[10] & 0xFF) << 8;
        int sportContent_n1 = data[9] & 0xFF;
        final int sportContent = sportContent_n2 | sportContent_n1;
        // 心率
        final int heartRate = data[11] & 0xFF;
        // 卡路里
        int caloryN2 = (data[13] & 0xFF) << 8;
        int caloryN1 = data[12] & 0xFF;
        final int calory = caloryN2 | caloryN1;

        final FitnessData fitnessData = new FitnessData();
        fitnessData.setMacAddress(sb.toString());
        fitnessData.setStatus(currentStaus);
        fitnessData.setSportData(sportContent);
        fitnessData.setHeartRate(heartRate);
        fitnessData.setCalory(calory);

        // fitnessData is built on the calling thread and handed to listeners on mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (ProtocalCallBack callBack : mCallBacks) {
                    callBack.getFitnessData(fitnessData);
                }
            }
        });

    }

    public void callBackSetCustomAntLiLostSwitch(byte[] data) {
        // A status byte of 0 means success, and any other value is reported as failure.
        final boolean isSuccess = data[2] == 0 ? true : false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (ProtocalCallBack callBack : mCallBacks) {
                    callBack.setCustomAntiLostSwitchReply(isSuccess);
                }
            }
        });

    }

    public void callBackSetCustomAntLiLostPara(byte[] result) {
        // type keeps the byte's sign, so values from 0x80 up arrive negative.
        final int type = result[2];
        final boolean isSuccess = result[3] == 0 ? true : false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (ProtocalCallBack callBack : mCallBacks) {
                    callBack.setCustomAntiLostParaReply(type, isSuccess);
                }
            }
        });
    }

    public void callBackMaxHeartRateEarlyWarning() {
        // Copies the stored warning's tempValue into normalValue and saves it back as JSON before
        // listeners are notified.
        EarlyWarn earlyWarn = GsonUtil.analysisJsonToObject(BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning(), EarlyWarn.class);
        earlyWarn.setNormalValue(earlyWarn.getTempValue());
        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(GsonUtil.toJson(earlyWarn));
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                for (ProtocalCallBack callBack : mCallBacks) {
                    callBack.setMaxHeartRateEarlyWarningReply();
                }
            }
        });
    }

    public boolean getIsSyncHealth() {
        return isSyncHealth;
    }

    public void setIsSyncHealth(boolean isSync) {
        this.isSyncHealth = isSync;
    }

    /**
     * Run in library
     *
     * @return 定时器id
     */
    public synchronized int callBackTimerCrate() {

        // Ids are list indexes handed out in creation order and never reused: with two timers
        // already made this returns 2, and the new slot starts idle.
        int ret = timerList.size();

        timerList.add(new TimerStatus(false));

        DebugLog.d("callBackTimerCrate,ret id = " + ret);

        ProtocolUtils.getInstance().showMessage("callBackTimerCrate,id === " + ret,
                MessageType.TYPE_COMMON);
        return ret;
    }

    /**
     * Run in library
     *
     * @param id 开启定时器的Id
     * @param timeOutMs 设置定时器超时时长
     */
    public synchronized void callBackTimerStart(final int id, final int timeOutMs) {

        ProtocolUtils.getInstance().showMessage("callBackTimerStart,timeOutMs === " + timeOutMs,
                MessageType.TYPE_COMMON);

        // Ids above the list size return without scheduling anything.
        if (id > timerList.size()) {
            return;
        }

        try {
            /* create a new timer and fill it*/
            timerList.get(id).cancel();
            // A cancelled java.util.Timer cannot schedule again. The old one, cancelled just
            // above, which drops its pending run, is therefore replaced by a fresh TimerStatus in
            // the same slot.
            timerList.set(id,new TimerStatus(false));
            final TimerStatus tss = timerList.get(id);

            tss.schedule(new TimerTask() {

                @Override
                public void run() {

                    ProtocolUtils.getInstance().showMessage("callBackTimerStart,id === " + id,
                            MessageType.TYPE_COMMON);

                    synchronized (Protocol.this) {
                        // If a later start replaced the slot before this task fired, the task is
                        // stale and returns without calling the library.
                        if (timerList.get(id) != tss) {
                            return;
                        }
                        // Cleared under the lock so callBackTimerStop sees the timer as idle and
                        // skips cancelling it.
                        tss.status = false;
                        timerList.set(id, tss);
                    }

                    // Called after the synchronized block ends, so the library's handler runs on
                    // this timer's thread without holding the Protocol monitor.
                    ProtocolLibTimerHandler(id);
                }
            }, timeOutMs);

            // Set after schedule. The task cannot clear it first because it must take the Protocol
            // monitor, which this synchronized method still holds. If schedule throws, for example
            // on a negative timeOutMs, status stays false and the catch logs the error.
            tss.status = true;
            timerList.set(id, tss);
        } catch (Exception e) {
            ProtocolUtils.getInstance().showMessage("e.printStackTrace()===" + e.getMessage(),
                    MessageType.TYPE_COMMON);
            e.printStackTrace();
        }
    }

    /**
     * Run in library
     *
     * @param id 停止定时器Id
     */
    public synchronized void callBackTimerStop(int id) {

        DebugLog.d("callBackTimerStop ,id = " + id);

        if (id > timerList.size()) {
            return;
        }

        // Only a running timer is cancelled, and the cancelled Timer stays in its slot until the
        // next start replaces it.
        TimerStatus tss = timerList.get(id);

        /* get the status and cancel the timer */
        if (tss.status) {
            tss.cancel();
            tss.status = false;
            timerList.set(id, tss);
        }
    }

    /**
     * Each instance is its own java.util.Timer with its own background thread. status is true from
     * scheduling until the timer fires or is stopped.
     */
    private class TimerStatus extends Timer {

        public boolean status;

        public TimerStatus(boolean status) {
            super();
            this.status = status;
        }
    }

    /**
     * 保存定时器状态的数组
     */
    private List<TimerStatus> timerList = new ArrayList<TimerStatus>();

    /**
     * Copy-on-write lists let the posted runnables iterate a snapshot while other threads add or
     * remove listeners, without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ProtocalCallBack> mCallBacks = new CopyOnWriteArrayList<ProtocalCallBack>();
    private CopyOnWriteArrayList<CommissionCallBack> mCommissionCallBack = new CopyOnWriteArrayList<CommissionCallBack>();
    private CopyOnWriteArrayList<IActivityCallBack> mIActivityCallBacks = new CopyOnWriteArrayList<IActivityCallBack>();

    public static final int HealthSleepItemSize = 2;
    public static final int HealthSportItemSize = 4;
    public static final int HealthHealthRateItemSize = 2;

}
