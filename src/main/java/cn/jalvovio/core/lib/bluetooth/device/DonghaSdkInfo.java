/*
 * Connects the app's generic DeviceInfo layer to a wearable's vendor SDK, which is reached only
 * through the ProtocolUtils and BleManager singletons. The constructor registers the bind, config,
 * connection and data listeners. scanBluetooth then gathers found devices into mScanDeviceLists,
 * and connectDevice either reconnects a bound device or connects by deviceMac. After services are
 * discovered, mainHandler runs a timed chain of steps: bind, then user info, then health sync, or
 * straight to health sync if the device is already bound. Today's sport, heart-rate and sleep
 * records come back through mBaseCallBack as JSON strings, which go to the IDeviceCallback last
 * stored by one of the read/write/notify methods.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance drives one device at a time, because every listener is registered on shared SDK
 * singletons, so a later instance's initListener replaces this one's.
 */
public class DonghaSdkInfo extends DeviceInfo {
    /**
     * These three values are the message codes handled by mainHandler. closeBluetoothGatt removes
     * all three, so a pending step does not fire after a disconnect.
     */
    private final int BINDDEVICE = 10;
    private final int SETUSERINFO = 11;
    private final int GETLIVEDATA = 12;
    private final String TAG = DonghaSdkInfo.class.getSimpleName();
    /**
     * Copied from the superclass setters and used by connectDevice for a device that is not yet
     * bound, so setDevice or setDeviceMac must run before connecting.
     */
    private String deviceMac = "";
    private String deviceName = "";
    /**
     * Set by connectDevice and used by appBleListener to report connect, discovery and failure; if
     * it is still null, those events are only logged.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    /**
     * Target of every parsed health JSON record. Whichever read, write, notify or discovery method
     * ran last decides which callback receives them.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Kept so that a new scan can cancel the timeout posted by the previous scan before posting
     * its own.
     */
    private Runnable scanTimeoutRunnable;

    public DonghaSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(18)
    public DonghaSdkInfo(Context context, MMBluetooth mBluetooth) {
        // The listener fields and mainHandler are assigned by their initializers before this
        // constructor body runs, so initListener registers non-null objects. mainHandler uses the
        // no-argument Handler constructor, so it runs on the looper of the thread that builds this
        // object.
        super(context, mBluetooth);
        this.mContext = context;
        // Pushes the empty initial name and MAC to the superclass, so both start as empty strings
        // until setDevice is called.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        initListener();
    }

    /**
     * Only logs; the SDK scan is stopped by the timeout runnable posted in scanBluetooth.
     */
    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;

    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * Always returns null, because parsed data reaches callers through mBaseCallBack and
     * mIDeviceCallback, not through this method.
     */
    @Override
    public String parse(int enterType, String content) {
        return null;
    }

    @Override
    public void closeBluetoothGatt() {
        // Removes any queued bind, user-info or sync step first, so that none of them runs against
        // a connection that is being closed.
        mainHandler.removeMessages(BINDDEVICE);
        mainHandler.removeMessages(SETUSERINFO);
        mainHandler.removeMessages(GETLIVEDATA);
        ProtocolUtils.getInstance().setUnConnect();
        // Clears the flag that connectDevice sets when it reconnects a bound device.
        BleManager.getInstance().unConnect = false;
    }

    @TargetApi(18)
    @Override
    public void scanBluetooth(IScanCallback callback, final long timeoutMillis) {

        this.mIScanCallback = callback;
        // The result map is shared with the caller through onScanResult, so clearing it here also
        // empties any map the caller kept from an earlier scan.
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice bleDevice) {
                BleLog.e(TAG, "onSearchOneDevice,name:" + bleDevice.mDeviceName + " mac:" + bleDevice.mDeviceAddress);
                String name = bleDevice.mDeviceName;
                // Devices whose name contains this substring are skipped entirely. A null name is
                // not skipped and is stored under the key "null:<mac>".
                if (name != null && name.contains("voactive")) {

                } else {
                    String address = bleDevice.mDeviceAddress;

                    // Each entry holds a null "device", the advertised name and the MAC, because
                    // the SDK's BleDevice is not kept here.
                    HashMap map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", name);
                    map.put("mac", address);
                    // The key is name plus ":" plus MAC, so repeat sightings of the same device
                    // are dropped. The same MAC seen under a different name is stored as a second
                    // entry.
                    if (mScanDeviceLists.containsKey(name + ":" + address)) {

                    } else {
                        // Each newly found device reports the whole map, not just the new entry,
                        // so the caller gets a growing snapshot.
                        mScanDeviceLists.put(name + ":" + address, map);
                        if (callback != null) {
                            callback.onScanResult(mScanDeviceLists);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }
        });

        ProtocolUtils.getInstance().scanDevices(true);

        // Stop scanning after the timeout and report what was found
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }
        };
        // When the timeout expires, the SDK scan stops and the map is reported again whether or
        // not onFinish has already fired.
        mainHandler.postDelayed(scanTimeoutRunnable, timeoutMillis);
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback) {

        this.callback = callback;
        this.mIScanCallback = mIScanCallback;

        // The stored bind flag decides the path: a bound device is reconnected through the SDK and
        // marked with unConnect true, while an unbound one is connected by the current deviceMac.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            BleManager.getInstance().unConnect = true;
        } else
            ProtocolUtils.getInstance().connect(deviceMac);
        BleLog.e(TAG, " connectDevice finisg== ");
    }


    /**
     * Maps the SDK's connection events onto MMBleGattCallback. A disconnect, a connect timeout and
     * any Bluetooth error all become onConnectFailure(null).
     */
    private AppBleListener appBleListener = new AppBleListener() {
        // The link-up event is reported to the caller as onServicesDiscovered with status 3; the
        // actual service discovery is reported separately below.
        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if (callback != null)
                callback.onServicesDiscovered(null, 3);
        }

        // After discovery, the next step is queued on mainHandler with a 3 s delay: BINDDEVICE for
        // an unbound device, GETLIVEDATA for a bound one.
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(TAG, "onServiceDiscover  == " + status);

            if (callback != null)
                callback.onConnectSuccess(null, 2);
            if (!BleSharedPreferences.getInstance().getIsBind())
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            else
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);
        }

        @Override
        public void onBLEConnecting(String address) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        @Override
        public void onBLEDisConnected(String address) {
            BleLog.e(TAG, "onBLEDisConnected  == " + address);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onBlueToothError(int errorType) {
            BleLog.e(TAG, "onBlueToothError  == " + errorType);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        // Only logs; a command that timed out is not retried here.
        @Override
        public void onDataSendTimeOut(byte[] cmd) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }
    };


    /**
     * Like the other read, write and notify overrides, this only stores the callback as the
     * receiver of parsed health JSON and sends nothing to the device.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;


    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;

    }


    /**
     * Registered with the SDK in initListener; its config-sync event is only logged.
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            BleLog.e(TAG, "synConfig  =sex= " + 0);
        }
    };

    /**
     * Logs activity-sync progress. On completion it reads back today's stored sleep and sport
     * summaries and logs them.
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void getActivityCountReply(GetActivityCount count) {
            BleLog.e(TAG, "getActivityCountReply  == " + count);
        }

        @Override
        public void syncingActivityDataReply(SportData activityData) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + activityData);
        }

        @Override
        public void syncActivityProcessBarReply(int process) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + process);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            // Posted to mainHandler, so the SDK queries below run on that handler's looper thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calendar.MONTH counts from zero, so the increment below turns it into a
                    // calendar month; for example, March gives 2, which becomes 3, before the day
                    // lookup.
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    if (month == 12) {
                        month = 0;
                    } else {
                        ++month;
                    }
                    healthSleep healthSleep = ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    BleLog.e(TAG, "sleep size aa== " + healthSleep);
                    HealthSport HealthSport = ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                    BleLog.e(TAG, "sport size aa== " + HealthSport);
                }
            });
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }
    };
    /**
     * Drives the binding result. On success it sets bind mode 1, starts the SDK config sync and
     * queues SETUSERINFO 15 s later; a failure or an auth event is only logged.
     */
    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            BleLog.e(TAG, "bindSuccess  =1111111= ");
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15 * 1000);
        }

        @Override
        public void bindFail() {
            BleLog.e(TAG, "bindFail  == ");

        }

        @Override
        public void bindAuth() {
            BleLog.e(TAG, "bindAuth  == ");
        }
    };
    /**
     * Receives parsed health records from the SDK. The sport, heart-rate and sleep handlers each
     * drop null records and records not dated today, then send one JSON string to mIDeviceCallback
     * with code 0 and true.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null) {
                return;
            }
            // Compared as "month-day" text with no year and no zero padding. For example, a record
            // dated 3-7 matches only on March 7 of any year.
            String timeToday = getTodayTime();

            BleLog.e(TAG, "timeToday  == " + timeToday);
            String time = healthSport.getMonth() + "-" + healthSport.getDay();
            BleLog.e(TAG, "time  == " + time);
            if (!timeToday.equals(time)) {
                return;
            }
            // The deviceType value 1 tags this JSON as a sport summary; the sleep handler uses 2
            // and the heart-rate handler uses 8.
            JSONObject json = new JSONObject();
            try {
                json.put("deviceType", 1);
                json.put("step", healthSport.getTotalStepCount());
                json.put("calorie", healthSport.getTotalCalory());
                json.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If no callback has been stored yet, the built record is discarded.
            if (mIDeviceCallback != null)
                mIDeviceCallback.onParseCallback(0, json.toString(), true);
        }

        // The resting ("silent") heart-rate value of today's record is forwarded; all other
        // exceptions are caught so that one bad record does not escape into the SDK.
        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            if (healthHeartRate == null) {
                return;
            }
            String timeToday = getTodayTime();

            BleLog.e(TAG, "timeToday  == " + timeToday);
            String time = healthHeartRate.getMonth() + "-" + healthHeartRate.getDay();
            BleLog.e(TAG, "time  == " + time);
            if (!timeToday.equals(time)) {
                return;
            }
            try {
                int value = healthHeartRate.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + value);
                JSONObject json = new JSONObject();
                json.put("deviceType", 8);
                json.put("HeartRate", value);
                if (mIDeviceCallback != null)
                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These reply handlers, and the empty ones below, are required by the SDK interface, but
        // this class ignores their results.
        @Override
        public void getMacAddressReply(boolean isResult) {

        }

        @Override
        public void setSportGoalReply(boolean isResult) {
        }

        @Override
        public void setUserInfoReply(boolean isSuccess) {
        }

        @Override
        public void setClockReply(boolean isSuccess) {
        }

        @Override
        public void setCustomAntiLostParaReply(int paraIndex, boolean isSuccess) {
        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean isSuccess) {

        }

        @Override
        public void setMusicOnoffReply(boolean isMusicOn) {
        }


        @Override
        public void setUpHandGestrueReply(boolean isOpen) {
        }

        @Override
        public void setHandModeReply(boolean isLeft) {

        }

        // Converts today's sleep summary into seconds for durations and epoch milliseconds for
        // start and end times.
        @Override
        public void onSleepData(healthSleep healthSleep,
                                healthSleepAndItems items) {
            BleLog.e(TAG, "healthSleep  == " + healthSleep);
            if (healthSleep == null) {
                return;
            }
            String timeToday = getTodayTime();

            BleLog.e(TAG, "timeToday  == " + timeToday);
            String time = healthSleep.getMonth() + "-" + healthSleep.getDay();
            BleLog.e(TAG, "time  == " + time);
            if (!timeToday.equals(time)) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("deviceType", 2);
                json.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60);
                json.put("lightSleep", healthSleep.getLightSleepMinutes() * 60);
                // The effective duration is deep plus light sleep. For example, 120 deep and 300
                // light minutes give 7200 + 18000 = 25200 s.
                json.put("effectDuration", healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60);
                json.put("duration", healthSleep.getTotalSleepMinutes() * 60);
                // The remainder of total sleep after deep and light sleep. With 480 total minutes
                // and the numbers above, 28800 − 25200 = 3600 s.
                json.put("takeOff", healthSleep.getTotalSleepMinutes() * 60 - (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60));
                // Local midnight of the current day in the default time zone.
                Calendar midnight = Calendar.getInstance();
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                long today = midnight.getTimeInMillis();
                // The end time is taken as today's local midnight plus the recorded end hour and
                // minute. For example, H=7 and M=30 give (30 + 420) × 60000 = 27,000,000 ms after
                // midnight.
                long end_time = today + ( healthSleep.getSleepEndedTimeM()+healthSleep.getSleepEndedTimeH()*60)*60*1000;
                // The start is found by counting back total sleep from the end. With 480 minutes,
                // start = end − 28,800,000 ms, which is 23:30 the day before in the example above.
                json.put("start_at", end_time - healthSleep.getTotalSleepMinutes()*60*1000);
                json.put("end_at", end_time);
                BleLog.e(TAG,"healthSleep.getSleepEndedTimeM()  == " + healthSleep.getSleepEndedTimeM());
                BleLog.e(TAG,"healthSleep.getSleepEndedTimeH()  == " + healthSleep.getSleepEndedTimeH());
                BleLog.e(TAG,"healthSleep.getSleepEndedTimeH()  == " + healthSleep.getTotalSleepMinutes());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null)
                mIDeviceCallback.onParseCallback(0, json.toString(), true);
        }

        @Override
        public void onActivityData(SportData sportData, int sportSize) {
        }

        @Override
        public void onDeviceInfo(BasicInfos deviceInfos) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        // Only the bind-removal event is acted on, by setting bind mode 0; every other event type
        // is only logged.
        @Override
        public void onSysEvt(int evt_base, int evt_type, int evt_arg1, int evt_arg2) {
            BleLog.e(TAG, "evt_type  == " + evt_type + "  evt_base===" + evt_base);
            // The event is selected by evt_type alone; evt_base and the two argument values are
            // only logged.
            ProtocolEvt event = ProtocolEvt.valueOf(evt_type);
            switch (event) {
                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
            }
        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems items) {
            BleLog.e(TAG, "onBloodPressed  == " + healthBloodPressed);

        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void onMacAddr(byte[] bytes) {

        }

        @Override
        public void onFuncTable(FunctionInfos functionInfos) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void healthData(byte[] healthData) {

        }

        @Override
        public void onWriteDataToBle(byte[] writeBuf) {

        }

        @Override
        public void onSensorData(byte[] bytes) {

        }

        // Live data is only logged and is not forwarded to mIDeviceCallback.
        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(TAG, "realTimeHealthData  == " + realTimeHealthData);
        }

        @Override
        public void onLogData(byte[] bytes, boolean b) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply switchDataAppEnd, int status) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply switchDataAppIng, int status) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply switchDataAppPause, int status) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply switchDataAppRestore, int status) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply switchDataAppStart, int status) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd switchDataBleEnd, int status) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng switchDataBleIng, int status) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause switchDataPause, int status) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore switchDataBleRestore, int status) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart switchDataBleStart, int status) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause switchDataAppBlePause, int status) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchDataAppBleRestore, int status) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchDataAppBleEnd, int status) {

        }
    };


    /**
     * Registers four of this class's listeners on the SDK singleton; any listeners an earlier
     * instance registered are replaced.
     */
    private void initListener() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);

        BleLog.e(TAG, "initListener   ");
    }

    // Today's date as "month-day", in the same form as the device records
    private String getTodayTime() {
        // Builds the same "month-day" text used by the record handlers, from the device's current
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, so the increment gives a 1-based month; for example,
        // December (11) becomes "12-25" on the 25th.
        if (month == 12) {
            month = 0;
        } else {
            ++month;
        }
        return month + "-" + day;
    }

    /**
     * Runs the timed connection chain. BINDDEVICE asks the SDK to bind, SETUSERINFO sends the
     * profile and then queues GETLIVEDATA 8 s later, and GETLIVEDATA starts the health sync whose
     * records come back through mBaseCallBack.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Sends fixed values together with personBean's weight and height; the other
                    // arguments here are constants.
                    ProtocolUtils.getInstance().setUserinfo("11ab", 1990, 1,
                            1, personBean.getWeight(), personBean.getHeight(), 0);
                    // Health sync is started only after the user info has been sent, so on a first
                    // binding the sync begins about 23 s after bindSuccess (15 s plus 8 s).
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8 * 1000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    // The resulting sport, heart-rate and sleep records arrive asynchronously in
                    // mBaseCallBack, which forwards only the ones dated today.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
            }
        }
    };
}
