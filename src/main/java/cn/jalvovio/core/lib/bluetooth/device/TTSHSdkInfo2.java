/*
 * Connects a pedometer wristband SDK to the DeviceInfo interface. It scans for devices whose name
 * contains the configured name, connects by MAC and turns SDK result codes into a chain of sync
 * commands. The constructor stores the name and MAC and gets the BLE service operator.
 * connectDevice then runs initConnect, which wires the database, command, update and
 * data-processing singletons and their listeners before it connects. SDK callbacks mostly post
 * messages to mainHandler, which runs database queries and sends commands. Step, sleep and
 * heart-rate results go out as JSON tagged by deviceType (1, 2, 8) through whichever
 * IDeviceCallback was last handed to the enable, read, write or servicesDiscovered methods.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.update.Updates;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is registered as the SDK's scan listener, command-result callback, update-server
 * listener and service-status callback, so every SDK event for this device arrives here.
 */
public class TTSHSdkInfo2 extends DeviceInfo implements DeviceScanInterfacer, ICallback, OnServerCallbackListener, ServiceStatusCallback {
    private final String TAG = TTSHSdkInfo2.class.getSimpleName();
    private Context mContext;
    private BLEServiceOperate mBLEServiceOperate;


    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * This hex string is turned into bytes with WriteCommandToBLE.hexString2Bytes and sent as an
     * APDU once OnDataResult reports type 32.
     */
    private final String testKey1 = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";
    /********读取数据操作类//Read data class*********/
    private UTESQLOperate mySQLOperate;

    private WriteCommandToBLE mWriteCommand;

    private DataProcessing mDataProcessing;
    private Updates mUpdates;

    /**
     * Used as a substring filter in LeScanCallback, so any advertised name containing it is
     * accepted; setDevice or setDeviceName replace it.
     */
    private String deviceName = "MH28B";    //Device name
    /**
     * Passed to BLEServiceOperate.connect in connectDevice and on reconnect; it stays empty until
     * setDevice or setDeviceMac supplies one.
     */
    private String deviceMac = "";  //Device address

    /**
     * Builds the adapter with no MMBluetooth, passing null to the superclass.
     */
    public TTSHSdkInfo2(Context context) {
        this(context, null);
    }


    /**
     * The setters re-push the field defaults so the superclass holds them too; initSDK runs last
     * because it needs mContext.
     */
    public TTSHSdkInfo2(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    /**
     * After the superclass has stored the values, the overridden setters are called as well, so
     * the local fields used for scan filtering and connecting always match.
     */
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
     * isConnect is cleared so a service-status event cannot trigger a reconnect before
     * connectDevice asks for one; the BLE-support check's return value is not kept.
     */
    public void initSDK() {
        isConnect = false;
        //Local APK information
        sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        // This editor is shared with JudgeNewDayWhenResume, which writes the day-tracking keys
        // through it.
        editor = sp.edit();

        mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
        mBLEServiceOperate.isSupportBle4_0();
        //Command to return data
        mBLEServiceOperate.setDeviceScanListener(this);
    }


    /**
     * 初始化连接
     * <p>
     * Initialize the connection
     */
    private void initConnect() {

        /*********操作数据库  Operating database**********/
        mySQLOperate = UTESQLOperate.getInstance(mContext);

        /***************设置连接服务**************/
        mBLEServiceOperate.setServiceStatusCallback(this);

        mBluetoothLeService = mBLEServiceOperate.getBleService();
        // The service can still be null here if it is not yet available; OnServiceStatuslt fetches
        // it and registers this callback when status 39 arrives.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.setICallback(this);
        }
        // initConnect runs on every connectDevice, so the flag keeps mReceiver and the Updates
        // receiver from being registered twice; closeBluetoothGatt clears it again.
        boolean registerReceivers = !mReceiverRegistered;
        if (registerReceivers) {
            mRegisterReceiver();
        }

        //Send instructions to get data from the table manager class //Send a command to the device
        mWriteCommand = WriteCommandToBLE.getInstance(mContext);

        //在线升级服务器类   //Online upgrade server class
        mUpdates = Updates.getInstance(mContext);
        // Updates posts to mainHandler, and server answers come back through OnServerCallback,
        // which posts SERVER_CALL_BACK_OK_MSG.
        mUpdates.setHandler(mainHandler);
        if (registerReceivers) {
            mUpdates.registerBroadcastReceiver();
        }
        mUpdates.setOnServerCallbackListener(this);
        BleLog.d(TAG, "initSdk   mUpdates  =" + mUpdates);

        //跑步手环蓝牙接收返回信息  //The running bracelet Bluetooth receives return information
        mDataProcessing = DataProcessing.getInstance(mContext);
        //记步接口 //Listening to step information
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
        mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);
        mDataProcessing.setOnRateListener(mOnRateListener);
        // Must come after mySQLOperate is assigned above, because the rollover branches write to
        // the database.
        JudgeNewDayWhenResume();
    }

    /**
     * Compares today's day-of-year with the one stored on the last call. Same day: returns without
     * touching storage. Next day (for example 100 then 101, or any stored day then day 1): posts
     * NEW_DAY_MSG. Larger gap (100 then 103): saves the last stored day's steps and resets the
     * hourly step keys. The very first call only records today.
     */
    private void JudgeNewDayWhenResume() {
        SharedPreferences sp1 = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        boolean isFirstOpenApk = sp1.getBoolean("first_open_apk", true);
        // first_open_apk is cleared right after being read, so only the first call ever takes the
        // first-open branch.
        editor.putBoolean("first_open_apk", false);
        editor.commit();
        int lastDay = sp1.getInt("last_day_number", 0);
        // This fallback string is used only when no calendar was ever stored, and only reaches the
        // gap branch.
        String lastDay_calendar_str = sp1.getString("last_day_calendar", "20101201");
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        String currentDay2_calendar_str = CalendarUtils.getCalendar(0);

        // On first open there is no earlier day to roll over; the code only takes a fresh editor
        // and falls through to store today.
        if (isFirstOpenApk) {
            editor = sp1.edit();
        } else {
            if (currentDay == lastDay) {
                Log.d("b1offline", "currentDay == lastDay");
                return;
            }
            // Day 1 counts as the day after any stored day, so a year change is treated as a
            // consecutive day rather than a gap.
            if (lastDay + 1 == currentDay || currentDay == 1) {    //判断是否到了新的一天
                mainHandler.sendEmptyMessage(NEW_DAY_MSG);
            } else {

                mySQLOperate.insertLastDayStepSQL(lastDay_calendar_str);
                mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                editor.putInt("unfinish_hour_step", 0);
                editor.putInt("unfinish_hour_value", 0);
                editor.putInt("last_hour_step", 0);
                editor.commit();

            }
        }
        // Recording today makes the next call on the same day return early at the equality check.
        editor.putInt("last_day_number", currentDay);
        editor.putString("last_day_calendar", currentDay2_calendar_str);

        editor.commit();
    }


    private void UpdateUpdataRateMainUI(String rateDate) {
        UTESQLOperate.getInstance(mContext).queryRateOneDayMainInfo(rateDate);
    }


    /**
     * True from mRegisterReceiver until closeBluetoothGatt unregisters mReceiver.
     */
    private boolean mReceiverRegistered;

    private void mRegisterReceiver() {
        mReceiverRegistered = true;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        intentFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter);
    }


    /**
     * Message codes for mainHandler; SDK callbacks post these so the follow-up queries and
     * commands run on the handler's looper.
     */
    private static final int UPDATE_SLEEP_UI_MSG = 1;
    private static final int UPDATE_SLEEP_HISTORY_MSG = 2;
    private static final int NEW_DAY_MSG = 3;
    private static final int DISCONNECT_MSG = 18;
    private static final int CONNECTED_MSG = 19;
    private static final int RATE_SYNC_FINISH_MSG = 21;
    private static final int OPEN_CHANNEL_OK_MSG = 22;
    private static final int CLOSE_CHANNEL_OK_MSG = 23;
    private static final int TEST_CHANNEL_OK_MSG = 24;
    private static final int OFFLINE_SWIM_SYNC_OK_MSG = 25;
    private static final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30;
    private static final int SERVER_CALL_BACK_OK_MSG = 31;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SLEEP_UI_MSG:    //睡眠UI更新  //Sleep UI update
                    querySleepInfo();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                    break;
                case UPDATE_SLEEP_HISTORY_MSG://查询历史睡眠与计步 //Query historical sleep and step counts
                    //查询历史睡眠 //Query historical sleep
                    getSleepHistoryData();
                    //查询历史计步数据  //Query historical step number data
                    getStepHistoryData();
                    break;
                // Sent only when JudgeNewDayWhenResume sees a consecutive day; it triggers the
                // SDK's step and rate table rollover.
                case NEW_DAY_MSG:
                    mySQLOperate.updateStepSQL();
                    mySQLOperate.updateRateSQL();
                    mySQLOperate.isDeleteRefreshTable();
                    break;
                // OnResult code 19 leads here; the connection callback gets onConnectFailure with
                // a null device.
                case DISCONNECT_MSG:
                    BleLog.i(TAG, "disconnect or connect falie", 0);
                    callback.onConnectFailure(null);
                    break;
                // Routes RSSI readings to mainHandler, then starts a thread that calls readRssi
                // about once a second until interrupted; the null check covers a service not yet
                // obtained.
                case CONNECTED_MSG:
                    mBluetoothLeService.setRssiHandler(mainHandler);
                    //每隔1秒读取一次RSSI //Read the RSSI once per second
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!Thread.interrupted()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.readRssi();
                                }
                            }
                        }
                    }).start();
                    break;
                // Reached after OnResult 23. It reloads today's rate row, reports the day's
                // average rate (unless a live rate was already reported), then sends
                // sendRateTestCommand(2).
                case RATE_SYNC_FINISH_MSG:    // Rate sync
                    UpdateUpdataRateMainUI(CalendarUtils.getCalendar(0));
                    BleLog.i(TAG, "Rate sync finish");
                    getRateHistoryData();
                    mWriteCommand.sendRateTestCommand(2);
                    break;
                // Device type 32 leads here: the fixed APDU is sent over the opened channel.
                case OPEN_CHANNEL_OK_MSG:
                    mWriteCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(testKey1));
                    break;
                // Device type 34 (APDU reply) leads here, and the channel is closed.
                case TEST_CHANNEL_OK_MSG:
                    mWriteCommand.closeBLEchannel();
                    break;
                // Cancels the pending dialog runnable, then asks Updates how the stored local
                // firmware version name compares; "0" is used when none was saved, and the result
                // is only logged.
                case SERVER_CALL_BACK_OK_MSG:
                    if (mDialogServerRunnable != null)
                        mainHandler.removeCallbacks(mDialogServerRunnable);
                    sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
                    String versionName = sp.getString("img_local_version_name", "0");
                    int ret = mUpdates.getBLEVersionStatus(versionName);
                    Log.d(TAG, "固件升级 VersionStatus =" + ret);
                    break;
            }
        }
    };

    /**
     * 电池与固件版本广播接收器，收到后不做处理
     * Receiver for battery and BLE version broadcasts; received intents are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * This runnable only removes its own pending posts from mainHandler.
     */
    private Runnable mDialogServerRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(mDialogServerRunnable);
        }
    };
    /************************************************************************************************************************/
//更新数据
    //Receive step change data and update the data
    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {
        // Only the first step update per connection is reported, because getStepData is shared
        // with getStepHistoryData and reset in connectDevice.
        @Override
        public void onStepChange(final StepOneDayAllInfo stepOneDayAllInfo) {
            if (getStepData) return;
            getStepData = true;


            BleLog.d(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + stepOneDayAllInfo);
            String date = "";
            if (stepOneDayAllInfo != null) {
                mSteps = stepOneDayAllInfo.getStep();
                // Distance is scaled by 1000 before reporting, so 1.25 becomes 1250.0.
                mDistance = stepOneDayAllInfo.getDistance() * 1000;
                mCalories = stepOneDayAllInfo.getCalories();
                mRunSteps = stepOneDayAllInfo.getRunSteps();
                mRunCalories = stepOneDayAllInfo.getRunCalories();
                mRunDistance = stepOneDayAllInfo.getRunDistance();
                mRunDurationTime = stepOneDayAllInfo.getRunDurationTime();

                mWalkSteps = stepOneDayAllInfo.getWalkSteps();
                mWalkCalories = stepOneDayAllInfo.getWalkCalories();
                mWalkDistance = stepOneDayAllInfo.getWalkDistance();
                mWalkDurationTime = stepOneDayAllInfo.getWalkDurationTime();
                date = stepOneDayAllInfo.getCalendar();
            }
            // When the info is null, the JSON still goes out with the previously held step values
            // and an empty date.
            JSONObject bean = new JSONObject();
            try {
                bean.put("deviceType", 1);
                bean.put("step", mSteps);
                bean.put("calorie", mCalories);
                bean.put("dist", mDistance);
                bean.put("startMinutes", date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, bean.toString(), true);
            }
        }
    };

    /**
     * Latest step figures, shared by the live listener and the history query; only steps, distance
     * and calories reach the JSON.
     */
    private int mSteps;
    private float mDistance;
    private int mCalories;
    private int mRunSteps;
    private int mRunCalories;
    private float mRunDistance;
    private int mRunDurationTime;
    private int mWalkSteps;
    private int mWalkCalories;
    private float mWalkDistance;
    private int mWalkDurationTime;

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as a
     * string, or "" when parsing fails. Single-digit fields such as "7:5" still parse because
     * numeric fields need not be zero-padded.
     */
    private String dateToStamp(String time) {
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = simpleDateFormat.parse(time);
            long ts = date.getTime();

            return String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return res;
    }

    /**
     * Gives today as yyyyMMdd, the key for the step and rate queries; sleep queries use
     * CalendarUtils.getCalendar(0) instead.
     */
    private String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String result = df.format(date);
        BleLog.e(TAG, "格式化后的日期：" + result);
        return result;
    }

    /**********更新心率历史包含主页刷新和单天图表刷新**********************/
    private void getRateHistoryData() {
        // Skipped once a live rate has been delivered; otherwise it sends today's average rate, or
        // 0 when no row exists, in the same deviceType 8 shape as live rates.
        if (getRateData) return ;
        RateOneDayInfo oneDayInfo = mySQLOperate.queryRateOneDayMainInfo(getDate());
        BleLog.e(TAG, "rateOneDayInfo============：" + oneDayInfo);
        int getRate = 0;
        int getVerageRate = 0;
        if (oneDayInfo != null) {
            getVerageRate = oneDayInfo.getVerageRate();
            getRate = oneDayInfo.getRate();
            Log.d(TAG, "getRate =" + getRate);
        }
        Log.d(TAG, "getVerageRate =" + getVerageRate);
        JSONObject bean = new JSONObject();
        try {
            bean.put("deviceType", 8);
            bean.put("HeartRate", getVerageRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, bean.toString(), true);
        }
    }

    /**********查询历史睡眠总时长并输出日志 //Query the historical total sleep time and log it**********************/
    private void getSleepHistoryData() {
        // Total sleep minutes become hours with one decimal: 450 gives "7.5". 2 minutes gives
        // 0.033, formatted "0.0", which is replaced by "0". The value is only logged.
        SleepTimeInfo oneDayInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        String total_hour_str1 = "";
        if (oneDayInfo != null) {
            double total_hour_int1 = (float) oneDayInfo.getSleepTotalTime() / 60f;
            total_hour_str1 = new DecimalFormat("0.0").format(total_hour_int1);   //睡眠总时长 //Total sleep time
            if (total_hour_str1.equals("0.0"))
                total_hour_str1 = "0";
            BleLog.d(TAG, "total_hour_str1 =" + total_hour_str1);
        }
    }

    private boolean getStepData;

    /**
     * Shares getStepData with the live step listener, so whichever runs first after connectDevice
     * is the one that reports.
     */
    private void getStepHistoryData() {
        if (getStepData) return;
        getStepData = true;
        StepInfo oneDayInfo = mySQLOperate.queryStepInfo(getDate());
        String date = "";
        if (oneDayInfo != null) {
            mSteps = oneDayInfo.getStep();
            mDistance = oneDayInfo.getDistance() * 1000;
            mCalories = oneDayInfo.getCalories();
            date = oneDayInfo.getDate();
        }
        BleLog.d("onStepHandler", "mSteps =" + mSteps + "," + "mDistance =" + mDistance + "," + "mCalories =" + mCalories);
        JSONObject bean = new JSONObject();
        try {
            bean.put("deviceType", 1);
            bean.put("step", mSteps);
            bean.put("calorie", mCalories);
            bean.put("dist", mDistance);
            bean.put("startMinutes", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, bean.toString(), true);
        }

    }

    private boolean getRateData;


    private RateChangeListener mOnRateListener = new RateChangeListener() {
        @Override
        public void onRateChange(int tempRate, int num) {
            // getRateData is set only when a callback received the value, so live rates keep being
            // offered until one is actually delivered.
            if (getRateData) return;

            Log.i(TAG, "Rate_tempRate =" + tempRate);
            JSONObject bean = new JSONObject();
            try {
                bean.put("deviceType", 8);
                bean.put("HeartRate", tempRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, bean.toString(), true);
                getRateData = true;
            }
        }
    };
    //接受睡眠变化数据进行更新
    // Receive sleep change data for updating
    private SleepChangeListener mOnSleepChangeListener = new SleepChangeListener() {
        // The sleep query runs through mainHandler instead of inside the SDK callback.
        @Override
        public void onSleepChange() {
            mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * 查询睡眠数据
     * Query sleep data
     */
    private void querySleepInfo() {
        // Deep and light minutes are split into hours and minutes, then turned into seconds. For
        // example, deep 95 gives 1h35m (5700 s) and light 200 gives 3h20m (12000 s), so
        // effectDuration is 17700. A total of 330 min gives 5.5 h, so duration is 19800 and
        // takeOff is 2100.
        BleLog.d(TAG, "begin querySleepInfo =");
        SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.d(TAG, "querySleepInfo =" + sleepTimeInfo);
        int det_time_int = 0;
        int dep_hour = 0;
        int dep_minute = 0;
        int lig_hour = 0;
        int lig_minute = 0;
        int sober_count = 0;
        double total_hour_int = 0;
        String total_hour_str = "";
        if (sleepTimeInfo != null) {
            det_time_int = sleepTimeInfo.getDeepTime();
            int det_time_light = sleepTimeInfo.getLightTime();
            sober_count = sleepTimeInfo.getAwakeCount();
            total_hour_int = (float) sleepTimeInfo.getSleepTotalTime() / 60f;
            total_hour_str = new DecimalFormat("0.0").format(total_hour_int);    //睡眠总时长 //Total sleep time
            if (total_hour_str.equals("0.0"))
                total_hour_str = "0";

            // Integer division and subtraction split minutes: 95 gives hour 1 and minute 35.
            dep_hour = det_time_int / 60;
            dep_minute = det_time_int - dep_hour * 60;

            lig_hour = det_time_light / 60;
            lig_minute = det_time_light - lig_hour * 60;


            BleLog.d(TAG, "total_hour_str =" + total_hour_str);
            BleLog.d(TAG, "deep_hour =" + dep_hour + " " + dep_minute + " ");
            BleLog.d(TAG, "light_hour =" + lig_hour + " " + lig_minute + " ");
            BleLog.d(TAG, "total_hour_str =" + sober_count);
        } else {
            BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);

        }

        JSONObject bean = new JSONObject();
        try {
            bean.put("deviceType", 2);
            // With no sleep row, every field stays 0, and start_at and end_at are left out of the
            // JSON.
            bean.put("deepSleep", dep_hour * 3600 + dep_minute * 60);
            bean.put("lightSleep", lig_hour * 3600 + lig_minute * 60);
            long sleepTime = dep_hour * 3600 + dep_minute * 60 + lig_hour * 3600 + lig_minute * 60;
            bean.put("effectDuration", sleepTime);
            double totalTime = total_hour_int;
            bean.put("duration", totalTime * 3600);
            double takeOff = totalTime * 3600 - sleepTime;
            bean.put("takeOff", takeOff);

            if (sleepTimeInfo != null) {
                int startDate = sleepTimeInfo.getBeginTime();
                int endDate = sleepTimeInfo.getEndTime();
                Calendar c = Calendar.getInstance();
                int curYear = c.get(Calendar.YEAR);
                int curMonth = c.get(Calendar.MONTH);
                int curDay = c.get(Calendar.DAY_OF_MONTH);

                int endDateHour = endDate / 60;
                int endDateMinu = endDate % 60;
                if (curMonth == 12) {
                    curMonth = 0;
                }
                // Begin and end times are minutes since midnight; the end is always stamped on
                // today's date, with Calendar.MONTH moved from 0-based to 1-based.
                String strEnd1 = curYear + "-" + (curMonth + 1) + "-" + curDay + " " + endDateHour + ":" + endDateMinu;
                String strEnd = dateToStamp(strEnd1);
                Log.i("test", "endStamp == " + strEnd);
                int startDateHour = startDate / 60;
                int startDateMinu = startDate % 60;

                // 入睡时间在晚上时属于前一天 //A start in the evening belongs to the previous day
                if (startDateHour > 18) {
                    // A start hour of 19 or later is stamped on yesterday: begin 1380 (23:00) uses
                    // yesterday, while 18:xx stays today. The lenient Calendar turns day 0 into
                    // the last day of the previous month.
                    c.set(Calendar.DAY_OF_MONTH, curDay - 1);
                    curYear = c.get(Calendar.YEAR);
                    curMonth = c.get(Calendar.MONTH);
                    if (curMonth == 12) {
                        curMonth = 0;
                    }
                    curDay = c.get(Calendar.DAY_OF_MONTH);
                }

                String strStart1 = curYear + "-" + (curMonth + 1) + "-" + curDay + " " + startDateHour + ":" + startDateMinu;
                String strStart = dateToStamp(strStart1);
                Log.i("test", "startStamp == " + strStart);
                bean.put("start_at", strStart);
                bean.put("end_at", strEnd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, bean.toString(), true);
        }
    }


//---------------------------------------------------------------------------------------------

    private boolean isConnect;

    /**
     * Sends height and weight from personBean with fixed extra settings; OnResult code 6 schedules
     * it 20 ms after services are found.
     */
    public void setUserInfo() {
        mWriteCommand.sendStepLenAndWeightToBLE(personBean.getHeight(),
                personBean.getWeight(), 5, 10000, true, true, 150);
    }

    /**
     * None of these BLE operations does any I/O here; the SDK drives the traffic, and each call
     * only stores the callback that later receives the JSON results.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        // The data argument is not sent; only the callback is kept.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        this.mIDeviceCallback = callback;
    }

    /**
     * Results never come back through this method; they are pushed to
     * mIDeviceCallback.onParseCallback instead.
     */
    @Override
    public String parse(int mode, String jsonStr) {
        return null;
    }

    @Override
    public void onQueryDialModeCallback(boolean islock, int curDialMode, int screensCount, int curScreensID) {

    }

    @Override
    public void onControlDialCallback(boolean iscurscreen, int mode, int curScreensID) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean ret, int mode, int minor, String apdu) {
    }

    /**
     * Only logs the write status the SDK reports.
     */
    @Override
    public void onCharacteristicWriteCallback(int data) {
        Log.d(TAG, "Write System callback status = " + data);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }


    /*******************连接回调**********************/
    private MMBleGattCallback callback;
    /**
     * Scan results are collected in mScanDeviceLists and delivered to this callback when the timed
     * scan ends.
     */
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;

    /**
     * Order matters: the report flags reset so new data is sent again, and initConnect registers
     * callbacks and listeners before connect so no early event is missed.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        this.isConnect = true;
        getStepData = false;
        getRateData = false;
        initConnect();
        // The connect result is only logged; the isConnect field stays true, which lets
        // OnServiceStatuslt reconnect once.
        boolean isConnect = mBLEServiceOperate.connect(deviceMac);
        BleLog.e(TAG, "===isConnect====" + isConnect);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        mBLEServiceOperate.disConnect();
        // Unregistering only while registered keeps a repeated close from throwing
        // IllegalArgumentException, and lets a later connectDevice register again.
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    public void stopScanBluetooth() {
        bleState = BLE_IDLE;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }


    /**
     * Bluetooth scan
     *
     * @param iScanCallback 扫描结果回调//Scan result callback
     * @param scanPeriod    扫描时长(毫秒)//Scan period in milliseconds
     */
    @Override
    @TargetApi(18)
    public void scanBluetooth(IScanCallback iScanCallback, long scanPeriod) {
        // Earlier results are cleared so the callback receives only devices seen in this scan.
        this.mIScanCallback = iScanCallback;
        mScanDeviceLists.clear();
        scanLeDevice(true, scanPeriod);
    }

    private final int BLE_IDLE = 0;
    private int bleState = BLE_IDLE;

    private boolean mScanning;

    /**
     * Start or stop scanning; a started scan stops after the given period
     *
     * @param enable 是否打开扫描//Whether to open the scan
     */
    private void scanLeDevice(final boolean enable, long scanMSPeriod) {
        // Clearing isConnect stops a service-status event during scanning from starting a
        // reconnect.
        isConnect = false;
        // The stop runnable is posted before the scan starts; after scanMSPeriod ms it stops
        // scanning and hands the accumulated map to the scan callback.
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }, scanMSPeriod);
            mScanning = true;
            mBLEServiceOperate.startLeScan();
        } else {
            mScanning = false;
            mBLEServiceOperate.stopLeScan();
        }
    }


    @Override
    public void LeScanCallback(final BluetoothDevice device, final int rssi) {
        // Matching runs on a new thread per result and writes to the shared mScanDeviceLists.
        BleLog.e(TAG, "bluetoothDevice ================== " + device.getName());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Devices without a name are dropped, and the rest must contain deviceName; with
                // "MH28B", a name like "MH28B-1234" matches.
                if (null != device && null != device.getName()) {
                    if (device.getName().contains(deviceName)) {
                        String name = device.getName();
                        String address = device.getAddress();
                        HashMap map = new HashMap<String, Object>();
                        map.put("device", null);
                        map.put("name", name);
                        map.put("mac", address);
                        // Keys are "name:mac", so a device seen repeatedly is stored once; its
                        // "device" entry is always null.
                        if (!mScanDeviceLists.containsKey(name + ":" + address)) {
                            mScanDeviceLists.put(name + ":" + address, map);
                        }
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public void OnDataResult(boolean isComplete, final int dataType, byte[] data) {//DeviceScanInterfacer

        // The raw bytes are logged as uppercase hex, for example 0x0A, 0xFF gives "0AFF".
        BleLog.d(TAG, "OnDataResult =" + dataType);
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringBuilder.append(String.format("%02X", byteChar));
            BleLog.d(TAG, "BLE---->APK data =" + stringBuilder.toString());
        }
        // Types 32, 33 and 34 drive the APDU channel flow on mainHandler; other types are only
        // logged.
        switch (dataType) {
            case 32:
                mainHandler.sendEmptyMessage(OPEN_CHANNEL_OK_MSG);
                break;
            case 33:
                mainHandler.sendEmptyMessage(CLOSE_CHANNEL_OK_MSG);
                break;
            case 34:
                mainHandler.sendEmptyMessage(TEST_CHANNEL_OK_MSG);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnResult(boolean isComplete, int resultCode) {
        // Result codes drive the connection and the sync chain. Delayed steps are posted 20 ms
        // later to run on mainHandler after this callback returns.
        BleLog.e(TAG, "result=" + isComplete + ",status=" + resultCode);
        switch (resultCode) {
            case 19:
                mainHandler.sendEmptyMessage(DISCONNECT_MSG);
                break;
            // All SDK tables are cleared before success is reported, so a new connection starts
            // from empty stored data.
            case 20:
                mySQLOperate.isDeleteAllSQLTable();
                if (callback != null) {
                    callback.onConnectSuccess(null, 2);
                }
                break;

            // After services are found, the connection callback is told, then user info is sent 20
            // ms later.
            case 6://找到特征
                if (callback != null) {
                    callback.onServicesDiscovered(null, 3);
                }

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfo();
                    }
                }, 20);

                break;
            // When code 5 arrives, stored sleep and step history are reported and rate sync
            // starts.
            case 5://同步完成
                //同步历史睡眠
                mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG, 20);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllRateData();
                    }
                }, 20);
                break;
            // When code 2 arrives, sleep sync starts; when code 8 arrives, step sync starts.
            // Together with codes 5 and 23 they form the chain step, sleep, rate.
            case 2:    //同步完成
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllSleepData();
                    }
                }, 20);
                break;
            case 8://同步完成
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllStepData();
                    }
                }, 20);
                break;
            // Rate sync is done; RATE_SYNC_FINISH_MSG reports the day's rate and sends the rate
            // test command.
            case 23:    //离线心率同步完成
                Log.d(TAG, "====OFFLINE_RATE_SYNC_OK====");
                mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
                break;

            case 21: //摇一摇拍照
                Log.d(TAG, "摇一摇拍照");
                break;
            // These codes answer with the vibration command, using argument 1 for code 36 and 5
            // for code 37.
            case 36:
                mWriteCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                mWriteCommand.sendQQWeChatVibrationCommand(5);
                break;
            case 52:        //音乐播放/暂停
                Log.d(TAG, "音乐播放/暂停");
                break;
            case 53:            //音乐下一首
                Log.d(TAG, "音乐下一首");
                break;
            case 54:        //音乐上一首
                Log.d(TAG, "音乐上一首");
                break;
            case 40:            //没设置过密码，请设置4位数字密码
                Log.d(TAG, "没设置过密码，请设置4位数字密码");
                break;
            case 41:            //已设置过密码，请输入已设置的4位数字密码
                Log.d(TAG, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 42:        //验证成功或者设置密码成功
                Log.d(TAG, "验证成功或者设置密码成功");
                break;
            case 43:            //验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码
                Log.d(TAG, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
            case 44:
                Log.d(TAG, "游泳数据同步中");
                break;
            case 45:
                Log.d(TAG, "游泳数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_SWIM_SYNC_OK_MSG);
                break;
            case 46:
                Log.d(TAG, "血压数据同步中");
                break;
            case 47:
                Log.d(TAG, "血压数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG);
                break;
            case 55:
                Log.d(TAG, "跳绳数据同步中");
                break;
            case 56:
                Log.d(TAG, "跳绳数据同步完成");
                break;
            case 57:
                Log.d(TAG, "打开相机ok");
                break;
            case 58:
                Log.d(TAG, "关闭相机ok");
                break;

            default:
                break;
        }
    }

    //服务器接口回调//Server interface callback
    @Override
    public void OnServerCallback(int status) {
        // Any status posts SERVER_CALL_BACK_OK_MSG, which then checks the firmware version.
        Log.d(TAG, "服务器回调 OnServerCallback status =" + status);
        mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
    }

    /****** ---------------------------重新连接-----------------------------//---------------------------Reconnect-----------------------------******/
    private BluetoothLeService mBluetoothLeService;

    @Override
    public void OnServiceStatuslt(int status) {
        BleLog.e(TAG, "=====status=========== " + status);
        // Status 39 reconnects only while a connectDevice is pending. The service and this
        // callback are registered first if initConnect could not get the service.
        if (status == 39 && isConnect) {
            if (mBluetoothLeService == null) {
                mBluetoothLeService = mBLEServiceOperate.getBleService();
                mBluetoothLeService.setICallback(this);
            }
            mBLEServiceOperate.connect(deviceMac);
            // Clearing the flag limits this to one reconnect per connectDevice; later 39 events
            // are only logged.
            this.isConnect = false;
        }
    }
}
