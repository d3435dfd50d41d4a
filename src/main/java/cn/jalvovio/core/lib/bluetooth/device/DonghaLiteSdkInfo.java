/*
 * Adapts a wristband SDK, reached through the ProtocolUtils singleton, to the DeviceInfo contract:
 * scanning, connecting, binding, and turning the SDK's health records into JSON strings for an
 * IDeviceCallback. connectDevice reconnects when BleSharedPreferences holds a bind flag and
 * otherwise connects by MAC. The SDK's AppBleListener then reports back through the stored
 * MMBleGattCallback. After services are discovered, a chain of delayed messages on mainHandler
 * drives binding, config sync, user info and health sync, and closeBluetoothGatt cancels the
 * pending steps. Sleep, heart-rate and sport records arrive on mBaseCallBack, are kept only when
 * dated today, and are forwarded as JSON tagged with deviceType 2, 8 or 1.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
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
 * Holds one device's name and MAC plus the latest scan, GATT and device callbacks. The SDK
 * listeners declared below read those fields whenever an event arrives, so each event uses
 * whichever callback was stored most recently.
 */
public class DonghaLiteSdkInfo extends DeviceInfo {

    private final String TAG = DonghaLiteSdkInfo.class.getSimpleName();

    /**
     * Local copy of the name, kept in step with the superclass through setDeviceName; starts empty
     * until setDevice is called.
     */
    private String deviceName = "";

    /**
     * MAC used by connectDevice on the not-yet-bound path; empty until setDevice or setDeviceMac
     * supplies one.
     */
    private String deviceMac = "";

    private IScanCallback mIScanCallback;

    /**
     * Receiver of every parsed JSON record. It is replaced by each enable/read/write/discover
     * call, and events arriving while it is null are dropped.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * Receives connect success and failure from appBleListener; set only in connectDevice.
     */
    private MMBleGattCallback callback;
    /**
     * Pending scan stop, kept so a new scan can cancel the previous one's timer before posting its
     * own.
     */
    private Runnable scanTimeoutRunnable;

    /**
     * Message codes for mainHandler; their values only need to be distinct from each other within
     * this handler.
     */
    private final int
            BINDDEVICE = 10,
            SETUSERINFO = 11,
            GETLIVEDATA = 12,
            SENDHEARTREAT = 13;


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * every delayed protocol step below runs on that thread.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    //绑定设备
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    //配置用户信息
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Sends fixed values together with personBean's weight and height. personBean
                    // comes from the superclass and is dereferenced here, so it has to be set
                    // before this message fires, about 15 s after a bind succeeds.
                    ProtocolUtils.getInstance().setUserinfo("11ab", 1990, 1, 1, personBean.getWeight(), personBean.getHeight(), 0);
                    // Health sync is started 8 s after the user info, so a fresh bind reaches
                    // StartSyncHealthData about 23 s after bindSuccess.
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    // Asks the device for its stored health data; the results arrive on
                    // mBaseCallBack as sleep, heart-rate and sport records.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
                case SENDHEARTREAT:
                    /**发送心率*/
                    JSONObject status = new JSONObject();
                    //60~80之间的随机值
                    int s = (int) (Math.random() * 21) + 60;
                    try {
                        // deviceType 8 is the same tag onHealthHeartRate uses, so the receiver
                        // cannot tell these values from measured ones.
                        status.put("deviceType", 8); //设备类型
                        status.put("HeartRate", s); //心率
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mIDeviceCallback != null) {
                        // The leading 0 and trailing true are passed the same way by every emitter
                        // in this class.
                        mIDeviceCallback.onParseCallback(0, status.toString(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DonghaLiteSdkInfo(Context mContext) {
        this(mContext, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaLiteSdkInfo(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        // Field initializers, including the anonymous listeners further down, have already run by
        // this point, which is why initListener can register them without null checks.
        this.mContext = mContext;
        // Pushes the empty defaults of deviceName and deviceMac into the superclass, so both
        // layers start out agreeing until setDevice supplies real values.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        initListener();
    }

    /**
     * Registers this object's listeners on the shared ProtocolUtils instance; from then on bind
     * results, config sync, connection state and parsed data all reach the fields below.
     */
    private void initListener() {
        //绑定结果回调
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        //连接设备后 同步配置回调
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        //连接状态回调
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        //解析完毕回调
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);

        BleLog.e(TAG, "initListener   ");

    }

    @Override
    public void closeBluetoothGatt() {
        //断开连接
        ProtocolUtils.getInstance().setUnConnect();
        // Cancels the delayed bind/user-info/health-sync chain so none of its steps fires against
        // a disconnected device.
        mainHandler.removeMessages(BINDDEVICE);
        mainHandler.removeMessages(SETUSERINFO);
        mainHandler.removeMessages(GETLIVEDATA);
        // Resets the flag that connectDevice raises on its reconnect path.
        BleManager.getInstance().unConnect = false;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback) {
        //连接
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        BleLog.e(TAG, "connectDevice  == " + deviceMac);
        BleLog.e(TAG, " re init  == " + deviceMac);
        BleLog.e(TAG, " BleSharedPreferences.getInstance().getIsBind()== " + BleSharedPreferences.getInstance().getIsBind());
        //已有绑定标志则重连
        if (BleSharedPreferences.getInstance().getIsBind()) {
            //重连
            ProtocolUtils.getInstance().reConnect();
            BleManager.getInstance().unConnect = true;
        } else {
            //根据MAC进行连接设备操作
            ProtocolUtils.getInstance().connect(deviceMac);
        }
        BleLog.e(TAG, " connectDevice finisg== ");
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        // Only stores the callback. Device data reaches it from the SDK listeners, not from this
        // call. The same is true of the read, write and discover overrides below.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public String parse(int charaProperty, String value) {
        // Always null; this device's records are turned into JSON inside mBaseCallBack instead of
        // being parsed here.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long sacnTimeout) {
        this.mIScanCallback = mIScanCallback;
        // Starts each scan with an empty result map, so results from an earlier scan are not
        // reported again.
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");

        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
                String mDeviceName = "", mDeviceMac = "";
                BleLog.e(TAG, "onSearchOneDevice," + "name:" + device.mDeviceName + " mac:" + device.mDeviceAddress);
                mDeviceName = device.mDeviceName;
                // Devices whose name contains this substring are skipped entirely. A null name is
                // not filtered and falls through.
                if (mDeviceName != null && mDeviceName.contains("voactive")) {
                    return;
                }
                mDeviceMac = device.mDeviceAddress;
                // Keys combine name and MAC, so a repeat sighting of the same pair is ignored, and
                // each new device triggers a report of the whole map. A null name becomes the text
                // "null" in the key.
                if (!mScanDeviceLists.containsKey(mDeviceName + ":" + mDeviceMac)) {
                    HashMap<String, Object> extData = new HashMap<String, Object>();
                    // The entry carries no device object, only name and MAC; consumers of the map
                    // have to connect using those strings.
                    extData.put("device", null);
                    extData.put("name", mDeviceName);
                    extData.put("mac", mDeviceMac);
                    mScanDeviceLists.put(mDeviceName + ":" + mDeviceMac, extData);
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reports the accumulated map again when the SDK says scanning has finished; no
                // new entry is added here.
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }

            }
        });

        //开始扫描
        ProtocolUtils.getInstance().scanDevices(true);

        //多长时间后停止扫描
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the SDK scan and reports the final map once sacnTimeout milliseconds have
                // passed; for example, 10000 stops the scan after 10 s.
                ProtocolUtils.getInstance().scanDevices(false);
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        };
        mainHandler.postDelayed(scanTimeoutRunnable, sacnTimeout);

    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The superclass is updated both here and again through the two setters below, which also
        // refresh the local copies used for connecting and logging.
        super.setDevice(deviceName, deviceMac);

        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * 设置设备MAC
     *
     * @param deviceMac
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        // Kept locally because connectDevice reads this field for the unbound connection path.
        this.deviceMac = deviceMac;
    }

    /**
     * 设置设备名
     *
     * @param deviceName
     */
    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void stopScanBluetooth() {
        // Only logs; within this class the scan is stopped by the timeout runnable that
        // scanBluetooth posts.
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        // The bytes are ignored and only the callback is stored; commands to the device go through
        // ProtocolUtils calls elsewhere in this class.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
    }



    /**
     * Called when the SDK finishes the config sync started in bindSuccess; it only logs, and the
     * next step is driven by the SETUSERINFO timer.
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            //同步配置完成
            BleLog.e(TAG, "synConfig  =sex= " + 0);
        }
    };

    /**
     * Translates SDK connection events into MMBleGattCallback calls. Timeout, disconnect and
     * Bluetooth error all map to onConnectFailure with a null GATT.
     */
    private AppBleListener appBleListener = new AppBleListener() {
        //连接成功
        @Override
        public void onBLEConnected(BluetoothGatt bluetoothGatt) {
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if(callback!=null){
                // A successful link is reported as services discovered, passing the value 3 with
                // no GATT object; actual readiness is reported later by onServiceDiscover.
                callback.onServicesDiscovered(null, 3);
            }
        }

        //连接超时
        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if(callback!=null){
                // Each failure path passes null, so the receiver gets no GATT handle to close.
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBLEConnecting(String s) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        //断开连接
        @Override
        public void onBLEDisConnected(String s) {
            BleLog.e(TAG, "onBLEDisConnected  == " + s);
            if(callback!=null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBlueToothError(int i) {
            BleLog.e(TAG, "onBlueToothError  == " + i);
            if(callback!=null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] bytes) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }

        @Override
        public void onServiceDiscover(BluetoothGatt bluetoothGatt, int i) {

            BleLog.e(TAG, "onServiceDiscover  == " + i);
            if(callback!=null){
                // Reported as connected only here, after service discovery, rather than in
                // onBLEConnected.
                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            }
            // 未绑定则发送绑定，否则同步健康数据
            if (!BleSharedPreferences.getInstance().getIsBind())
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            else
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);
        }
    };

    /**
     * Handles activity sync progress. Only the completion reply does anything beyond logging.
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int max) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + max);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            // Posted so the follow-up queries run on the handler's thread rather than on the
            // thread that delivered this callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based (0..11), so this yields a 1-based month; for
                    // example, May is 4 and becomes 5. The same conversion is used in
                    // getTodayTime.
                    month = month == 12 ? 0 : month + 1;
                    // Requests today's sleep and sport records, which come back through
                    // mBaseCallBack.onSleepData and onHealthSport.
                    ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                }
            });
        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + sportData);
        }

        @Override
        public void getActivityCountReply(GetActivityCount getActivityCount) {
            BleLog.e(TAG, "getActivityCountReply  == " + getActivityCount);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }
    };

    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            BleLog.e(TAG, "bindSuccess  =1111111= ");
            //设置绑定状态
            ProtocolUtils.getInstance().setBindMode(1);
            //同步配置
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            // Waits 15 s for the config sync before sending user info, which then leads to health
            // sync 8 s later.
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15000);
        }

        @Override
        public void bindFail() {
            // A failed bind schedules nothing further, so the device stays connected but unbound
            // until the next connection attempt.
            BleLog.e(TAG, "bindFail  == ");
        }

        @Override
        public void bindAuth() {
            BleLog.e(TAG, "bindAuth  == ");

        }
    };

    /**
     * Turns the SDK's parsed records into JSON for mIDeviceCallback. Only sleep, heart rate and
     * sport produce output. System events can clear the bind mode, and most other callbacks are
     * empty.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {
        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
            BleLog.e(TAG, "healthSleep  == " + healthSleep);
            if (healthSleep != null) {
                // Records are compared as "month-day" strings, so the SDK's month and day have to
                // format exactly as getTodayTime does (1-based month, no zero padding) for a
                // record to pass.
                String timeToday = getTodayTime();
                BleLog.e(TAG, "timeToday  == " + timeToday);
                String time = healthSleep.getMonth() + "-" + healthSleep.getDay();
                BleLog.e(TAG, "time  == " + time);
                // Records from any other day are dropped; the year is not compared, so the same
                // date from another year would pass.
                if (!timeToday.equals(time)) {
                    return;
                }

                JSONObject status = new JSONObject();
                try {
                    status.put("deviceType", 2); //设备类型
                    // The SDK gives minutes and the JSON carries seconds; for example, 120 deep
                    // minutes becomes 7200.
                    status.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60); //深睡时间
                    status.put("lightSleep", healthSleep.getLightSleepMinutes() * 60); //浅睡时间
                    // Effective sleep is deep plus light; with 120 deep and 240 light minutes that
                    // is 21600 seconds.
                    status.put("effectDuration", healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60); //有效睡眠时间
                    status.put("duration", healthSleep.getTotalSleepMinutes() * 60); //总睡眠时间
                    // Awake time is total minus deep and light; for example, 400 total minutes
                    // gives 24000 − 21600 = 2400 seconds.
                    status.put("takeOff", healthSleep.getTotalSleepMinutes() * 60 - (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60)); //清醒时间
                    // Takes today's local midnight from the calendar in the default time zone.
                    Calendar midnight = Calendar.getInstance();
                    midnight.set(Calendar.HOUR_OF_DAY, 0);
                    midnight.set(Calendar.MINUTE, 0);
                    midnight.set(Calendar.SECOND, 0);
                    midnight.set(Calendar.MILLISECOND, 0);
                    long startAt = midnight.getTimeInMillis();
                    // The end time is today's midnight plus the device's end hour and minute in
                    // milliseconds; for example, 7:30 gives (30 + 7·60)·60·1000 = 27,000,000 ms
                    // after midnight.
                    long endAt = startAt + (healthSleep.getSleepEndedTimeM()  + healthSleep.getSleepEndedTimeH() * 60) * 60 * 1000; //结束时间
                    // The start is counted back from the end by the total duration; 400 minutes
                    // before 07:30 is 00:50. Because the end is anchored to today's midnight, a
                    // start before midnight lands on the previous evening.
                    status.put("start_at", endAt - healthSleep.getTotalSleepMinutes() * 60 * 1000); //开始时间
                    status.put("end_at", endAt); //结束时间
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == " + healthSleep.getSleepEndedTimeM());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getSleepEndedTimeH());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getTotalSleepMinutes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a JSONException interrupted the puts above, the partly filled object is still
                // sent.
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, status.toString(), true);
                }
            }

        }

        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems) {
            BleLog.e(TAG, "onBloodPressed  == " + healthBloodPressed);
        }

        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(TAG, "realTimeHealthData  == " + realTimeHealthData);
        }

        @Override
        public void onFuncTable(FunctionInfos functionInfo) {

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {

        }

        @Override
        public void healthData(byte[] bytes) {

        }

        @Override
        public void onMacAddr(byte[] mac) {

        }

        /**
         * 用户信息回复
         * @param isOK
         */
        @Override
        public void setUserInfoReply(boolean isOK) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean isSuccess) {

        }

        @Override
        public void setCustomAntiLostParaReply(int status, boolean isSuccess) {

        }

        @Override
        public void setHandModeReply(boolean isSuccess) {

        }

        @Override
        public void onActivityData(SportData actData, int index) {

        }

        @Override
        public void setSportGoalReply(boolean isSuccess) {

        }

        @Override
        public void setClockReply(boolean isSuccess) {

        }

        @Override
        public void setMusicOnoffReply(boolean isSuccess) {

        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void setUpHandGestrueReply(boolean isSuccess) {

        }

        @Override
        public void getMacAddressReply(boolean isOK) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void onSysEvt(int evt_base, int evt_type, int extra2, int extra3) {
            BleLog.e(TAG, "evt_type  == " + evt_type + "  evt_base===" + evt_base);
            // The int event type is mapped to the SDK's enum, and only the bind-removal case is
            // acted on.
            ProtocolEvt enumEvt = ProtocolEvt.valueOf(evt_type);
            switch (enumEvt) {
                case BIND_CMD_REMOVE: //清除绑定信息
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type);
                    //解除绑定
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfo) {

        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            // A null record is skipped before the date check, since the month and day are read
            // from it.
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
                // The silent (resting) heart rate is forwarded as the single HeartRate value.
                int heartRate = healthHeartRate.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + heartRate);
                JSONObject status = new JSONObject();
                status.put("deviceType", 8); //设备类型
                status.put("HeartRate", heartRate); //心率
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, status.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null) {
                return;
            }

            String timeToday = getTodayTime();
            BleLog.e(TAG, "timeToday  == " + timeToday);
            String time = healthSport.getMonth() + "-" + healthSport.getDay();
            BleLog.e(TAG, "time  == " + time);
            if (!timeToday.equals(time)) {
                return;
            }

            JSONObject status = new JSONObject();
            try {
                // Step, calorie and distance totals are forwarded exactly as the SDK reports them,
                // with no unit conversion.
                status.put("deviceType", 1); //设备类型
                status.put("step", healthSport.getTotalStepCount());
                status.put("calorie", healthSport.getTotalCalory());
                status.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As in onSleepData, a partly built object is still sent if a put failed.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, status.toString(), true);
            }
        }

        @Override
        public void onLogData(byte[] log, boolean isOfflineLog) {

        }

        @Override
        public void onSensorData(byte[] sensorbuf) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply switchDataAppIngReply, int exlen) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply switchDataAppEndReply, int i) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply switchDataAppPauseReply, int i) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply switchDataAppRestoreReply, int i) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply switchDataAppStartReply, int i) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng switchDataBleIng, int i) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd switchDataBleEnd, int i) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause switchDataBlePause, int i) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore switchDataBleRestore, int i) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart switchDataBleStart, int i) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchDataAppBleEnd, int i) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchDataAppBleRestore, int i) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause switchDataAppBlePause, int i) {

        }

        @Override
        public void onWriteDataToBle(byte[] buffer) {

        }

    };

    /**
     * Builds today's date as "month-day" with a 1-based month and no padding; for example, 5 March
     * gives "3-5". The date check in each health callback depends on this format.
     */
    private String getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        month = month == 12 ? 0 : month + 1;
        return month + "-" + day;
    }

}
