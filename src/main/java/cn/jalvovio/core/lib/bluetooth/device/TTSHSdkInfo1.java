/*
 * Adapts a pedometer-band SDK to the generic DeviceInfo interface: it scans for bands, connects by
 * MAC, drives the SDK's sync steps and turns step and sleep data into JSON for an IDeviceCallback.
 * Control runs from connectDevice through initConnect, which wires this object in as the SDK's
 * scan, result, service-status and server listener. SDK callbacks then either act at once or post
 * a message or delayed Runnable to mainHandler, which does the database reads and the follow-up
 * commands. The sync runs as a chain in OnResult: result 6 sends user info; result 8 starts the
 * step sync, 2 the sleep sync and 5 a sleep-history read. Parsed results go to whichever
 * IDeviceCallback was passed most recently to one of the callback-setting overrides.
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

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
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
 * Responsibilities:
 * <p>
 * 1. Call method by SDK.
 * 2. Parse data.
 * 3. callback connection status.
 */
public class TTSHSdkInfo1 extends DeviceInfo implements DeviceScanInterfacer, ICallback,
        OnServerCallbackListener, ServiceStatusCallback {

    /**
     * Log tag for every log line in this class.
     */
    private final String TAG = TTSHSdkInfo1.class.getSimpleName();
    /**
     * Hex text turned into bytes by WriteCommandToBLE.hexString2Bytes and sent as an APDU once the
     * SDK reports the BLE channel open (result type 32).
     */
    private final String testKey1 = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";

    /*******************************************************************************
     * Fields
     ******************************************************************************/

    private String deviceName = "M6";
    /**
     * Local copy of the target MAC, kept in step with the superclass by setDeviceMac;
     * connectDevice and OnServiceStatuslt connect to it, so it must be set before connecting.
     */
    private String deviceMac = "";
    /**
     * Only stopScanBluetooth writes this, resetting it to 0.
     */
    private int bleState = 0;
    /**
     * Step totals and the run and walk figures below hold the last values reported by the step
     * listener; they persist between callbacks, so a null report resends the previous totals.
     */
    private int mSteps = 0;
    private float mDistance = 0;
    private int mCalories = 0;
    private Context mContext;

    /**
     * SDK entry point for scan, connect and disconnect; set in initSDK, so it is non-null for the
     * whole life of the object.
     */
    private BLEServiceOperate mBLEServiceOperate;
    private DataProcessing mDataProcessing;
    private BluetoothLeService mBluetoothLeService;
    /**
     * True from scan start until the timeout Runnable or a disabling scanLeDevice call clears it.
     */
    private boolean mScanning;
    private UTESQLOperate mySQLOperate;
    private WriteCommandToBLE mWriteCommand;
    private Updates mUpdates;
    private int mRunSteps;
    private int mRunCalories;
    private float mRunDistance;
    private int mRunDurationTime;
    private int mWalkSteps;
    private int mWalkCalories;
    private float mWalkDistance;
    private int mWalkDurationTime;
    /**
     * Receives the step and sleep JSON; null until one of the callback-setting overrides runs, and
     * both senders skip the call while it is null.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Connection listener given to connectDevice; DISCONNECT_MSG calls it without a null check, so
     * a disconnect result before connectDevice would fail there.
     */
    private MMBleGattCallback callback;
    /**
     * Reconnect-pending flag: connectDevice sets it, and OnServiceStatuslt clears it after one
     * connect, so a status-39 report triggers at most one connect per connectDevice call;
     * scanLeDevice and initSDK also clear it.
     */
    private boolean isConnect;
    /**
     * Guards register and unregister so each happens once per cycle; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean mReceiverRegistered;
    /**
     * Both refer to the GlobalVariable.SettingSP preferences file; the editor is created in
     * initSDK and used by JudgeNewDayWhenResume.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Values for Message.what on mainHandler; handleMessage switches on them, so they must stay
     * distinct.
     */
    private final int UPDATE_SLEEP_UI_MSG = 1;
    private final int UPDATE_SLEEP_HISTORY_MSG = 2;
    private static final int NEW_DAY_MSG = 3;
    private final int DISCONNECT_MSG = 18;
    private final int CONNECTED_MSG = 19;
    private final int RATE_SYNC_FINISH_MSG = 21;
    private final int OPEN_CHANNEL_OK_MSG = 22;
    private final int CLOSE_CHANNEL_OK_MSG = 23;
    private final int TEST_CHANNEL_OK_MSG = 24;
    private final int OFFLINE_SWIM_SYNC_OK_MSG = 25;

    private final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30;//O 有离线血压历史发送给手机
    private final int SERVER_CALL_BACK_OK_MSG = 31;//服务器回调

    /**
     * Same as the two-argument constructor with no MMBluetooth.
     */
    public TTSHSdkInfo1(Context context) {
        this(context, null);
    }

    /**
     * mContext must be assigned before initSDK, which reads preferences and gets SDK singletons
     * from it; the setters copy the default name and empty MAC into the superclass.
     */
    public TTSHSdkInfo1(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    /**
     * Detects a day change since the last run and triggers the day roll-over. Example: last day
     * 100 and today 101 posts NEW_DAY_MSG; last day 100 and today 105 stores the old day's steps
     * and resets the hourly counters; last day 365 and today 1 counts as consecutive and posts
     * NEW_DAY_MSG.
     */
    private void JudgeNewDayWhenResume() {
        SharedPreferences sh = mContext.getSharedPreferences(GlobalVariable.SettingSP,
                Context.MODE_PRIVATE);
        // The default true means a first run stores today's day number without any roll-over.
        boolean first = sh.getBoolean("first_open_apk", true);
        // The flag is cleared before the check, so only the first call ever sees first as true.
        editor.putBoolean("first_open_apk", false);
        editor.commit();
        int lastDay = sh.getInt("last_day_number", 0);
        String lastDayCalendar = sh.getString("last_day_calendar", "20101201");
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        String currentCalendar = CalendarUtils.getCalendar(0);
        // On the first run the editor is replaced with one from the preferences file just read.
        if (first) {
            editor = sh.edit();
        } else {
            // Returning here skips the final writes, so the stored day stays unchanged on a
            // same-day resume.
            if (currentDay == lastDay) {
                Log.d("b1offline", "currentDay == lastDay");
                return;
            }
            // A gap of more than one day, or a move backwards, ends up here.
            if (lastDay + 1 != currentDay) {
                // Day-of-year restarts at 1 in January, so reaching 1 is treated as a normal next
                // day.
                if (currentDay == 1) {
                    mainHandler.sendEmptyMessage(NEW_DAY_MSG);
                } else {
                    // For a gap, the previous day's steps are saved under its stored calendar key
                    // and the hourly step counters are cleared.
                    mySQLOperate.insertLastDayStepSQL(lastDayCalendar);
                    mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                    editor.putInt("unfinish_hour_step", 0);
                    editor.putInt("unfinish_hour_value", 0);
                    editor.putInt("last_hour_step", 0);
                    editor.commit();
                }
            } else {
                mainHandler.sendEmptyMessage(NEW_DAY_MSG);
            }
        }
        // Stores today so the next call compares against it.
        editor.putInt("last_day_number", currentDay);
        editor.putString("last_day_calendar", currentCalendar);
        editor.commit();
    }

    /**
     * Turns "yyyy-MM-dd HH:mm" text into epoch milliseconds as a decimal string; a parse failure
     * leaves d null and returns an empty string, so callers put "" into the JSON.
     */
    private String dateToStamp(String date) {
        String ret = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // d stays null when the parse fails, so nothing is formatted.
        if (d != null) {
            ret = String.valueOf(d.getTime());
        }
        return ret;
    }

    /**
     * Reads sleep records for three fixed day keys and logs them; only the first record is
     * converted to hours, and the result is logged only.
     */
    private void getSleepHistoryData() {
        final SleepTimeInfo sleepTimeInfo1 = mySQLOperate.querySleepInfo("20170731");
        final SleepTimeInfo sleepTimeInfo2 = mySQLOperate.querySleepInfo("20170730");
        final SleepTimeInfo sleepTimeInfo3 = mySQLOperate.querySleepInfo("20170728");
        BleLog.d(TAG, "sleepTimeInfo1 =" + sleepTimeInfo1);
        BleLog.d(TAG, "sleepTimeInfo2 =" + sleepTimeInfo2);
        BleLog.d(TAG, "sleepTimeInfo3 =" + sleepTimeInfo3);
        double value;
        if (sleepTimeInfo1 != null) {
            //睡了多少分钟/60
            int sleepTotalTime = sleepTimeInfo1.getSleepTotalTime();
            // Minutes to hours; 450 minutes gives 7.5, formatted as "7.5".
            value = sleepTotalTime / 60.0f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String hourStr = decimalFormat.format(value);
            // A zero total formats as "0.0" and is shortened to "0".
            final String total_hour_str1 = hourStr.equals("0.0") ? "0" : hourStr;
            BleLog.d(TAG, "total_hour_str1 =" + total_hour_str1);
        } else {
            BleLog.d(TAG, "sleepTimeInfo1 =" + sleepTimeInfo1);
        }
    }

    /**
     * Wires this object into the SDK singletons; connectDevice calls it before each connect, so
     * each listener is set again.
     */
    private void initConnect() {
        mySQLOperate = UTESQLOperate.getInstance(mContext);
        // OnServiceStatuslt reconnects from this callback when status 39 arrives.
        mBLEServiceOperate.setServiceStatusCallback(this);
        mBluetoothLeService = mBLEServiceOperate.getBleService();
        if (mBluetoothLeService != null) {// 获得蓝牙回调
            mBluetoothLeService.setICallback(this);
        }
        // Runs only once per register cycle because of mReceiverRegistered.
        mRegisterReceiver();
        mWriteCommand = WriteCommandToBLE.getInstance(mContext);

        // ----------updates
        mUpdates = Updates.getInstance(mContext);
        // The updates component posts to mainHandler and reports server replies to
        // OnServerCallback, which leads to SERVER_CALL_BACK_OK_MSG.
        mUpdates.setHandler(mainHandler);
        mUpdates.registerBroadcastReceiver();
        mUpdates.setOnServerCallbackListener(this);
        BleLog.d(TAG, "initSdk   mUpdates  =" + mUpdates);

        // ---------mDataProcessing
        mDataProcessing = DataProcessing.getInstance(mContext);
        // Step reports come back through mOnStepChangeListener; sleep changes post
        // UPDATE_SLEEP_UI_MSG.
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
        mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);
        // Needs mySQLOperate, set at the top of this method, for the gap case.
        JudgeNewDayWhenResume();
    }

    /**
     * Registers mReceiver for the battery and BLE-version actions; closeBluetoothGatt unregisters
     * it.
     */
    private void mRegisterReceiver() {
        // A second register call would add a duplicate registration.
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        mContext.registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /**
     * Formats the current date as yyyyMMdd, for example eight digits year-month-day, and logs it.
     */
    private String getDate() {
        String str = "";
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(currentTime);
        str = dateString;
        BleLog.e(TAG, "格式化后的日期：" + dateString);
        return str;
    }

    /**
     * Handles messages posted by the SDK callbacks on the main thread.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the Looper of the thread that built this object; SDK callbacks reach the
            // database and command code only through messages and Runnables posted here.
            switch (msg.what) {
                case CONNECTED_MSG: {
                    // Hands the handler to the service so RSSI reads have a target, then starts a
                    // background thread that calls readRssi about once per 1000 ms while
                    // mBluetoothLeService is non-null.
                    mBluetoothLeService.setRssiHandler(mainHandler);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 开启子线程读取信号强度
                            while (true) {
                                if (Thread.interrupted()) {
                                    break;
                                }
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
                }
                break;

                case DISCONNECT_MSG: {
                    BleLog.i(TAG, "disconnect or connect falie", 0);
                    // Reports the disconnect through the connection listener with a null device.
                    callback.onConnectFailure(null);
                }
                break;

                case UPDATE_SLEEP_UI_MSG: {
                    // Sends today's sleep summary as JSON to mIDeviceCallback.
                    querySleepInfo();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                }
                break;
                case UPDATE_SLEEP_HISTORY_MSG: {
                    getSleepHistoryData();
                }
                break;
                case NEW_DAY_MSG: {
                    // Day roll-over: refreshes the step and rate tables and lets the SDK decide
                    // whether to clear its refresh table.
                    mySQLOperate.updateStepSQL();
                    mySQLOperate.updateRateSQL();
                    mySQLOperate.isDeleteRefreshTable();
                }
                break;
                case RATE_SYNC_FINISH_MSG: {
                    BleLog.i(TAG, "Rate sync finish");
                }
                break;

                case OPEN_CHANNEL_OK_MSG: {
                    // Converts the hex text to bytes and writes it as an APDU over the open
                    // channel.
                    mWriteCommand.sendAPDUToBLE(WriteCommandToBLE
                            .hexString2Bytes(testKey1));
                }
                break;

                case TEST_CHANNEL_OK_MSG: {
                    // Sent after a channel test passes (result type 34), so the channel is closed
                    // once tested.
                    mWriteCommand.closeBLEchannel();
                }
                break;

                case SERVER_CALL_BACK_OK_MSG: {
                    // Cancels the pending server Runnable, since the server has answered.
                    if (mDialogServerRunnable != null) {
                        mainHandler.removeCallbacks(mDialogServerRunnable);
                    }
                    // Reads the stored local firmware version name, "0" if none, and asks the
                    // updates component for its status, which is only logged.
                    sp = mContext.getSharedPreferences(
                            GlobalVariable.SettingSP,
                            Context.MODE_PRIVATE);

                    String str = sp.getString(
                            "img_local_version_name", "0");
                    int i = mUpdates.getBLEVersionStatus(str);
                    Log.d(TAG, "固件升级 VersionStatus =" + i);
                }
                break;
            }
        }
    };

    /**
     * Registered for the battery and BLE-version broadcasts; onReceive does nothing with them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Posted Runnable that removes its own pending posts from mainHandler; SERVER_CALL_BACK_OK_MSG
     * also removes it.
     */
    private Runnable mDialogServerRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(mDialogServerRunnable);
        }
    };


    /**
     * Called by DataProcessing with today's totals; copies them into fields and forwards a
     * deviceType 1 JSON with step, calorie, dist and startMinutes.
     */
    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {
        @Override
        public void onStepChange(StepOneDayAllInfo mStepOneDayAllInfo) {
            BleLog.d(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + mStepOneDayAllInfo);
            String calendarValue = "";
            // 当前步数变化回调
            if (mStepOneDayAllInfo != null) {
                // Distance arrives in kilometres; 2.5 becomes 2500.0 metres in mDistance.
                mSteps = mStepOneDayAllInfo.getStep();
                // 提供的距离单位是公里，米=公里*1000
                mDistance = mStepOneDayAllInfo.getDistance() * 1000;
                mCalories = mStepOneDayAllInfo.getCalories();
                mRunSteps = mStepOneDayAllInfo.getRunSteps();
                mRunCalories = mStepOneDayAllInfo.getRunCalories();
                mRunDistance = mStepOneDayAllInfo.getRunDistance();
                mRunDurationTime = mStepOneDayAllInfo.getRunDurationTime();
                mWalkSteps = mStepOneDayAllInfo.getWalkSteps();
                mWalkCalories = mStepOneDayAllInfo.getWalkCalories();
                mWalkDistance = mStepOneDayAllInfo.getWalkDistance();
                mWalkDurationTime = mStepOneDayAllInfo.getWalkDurationTime();
                // startMinutes gets the SDK's calendar string, or "" when the report is null.
                calendarValue = mStepOneDayAllInfo.getCalendar();
            }

            // A null report still sends JSON, built from the last stored totals.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", mSteps);
                jsonObject.put("calorie", mCalories);
                jsonObject.put("dist", mDistance);
                jsonObject.put("startMinutes", calendarValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
            // The first argument 0 and true flag are the same for step and sleep results.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }
        }
    };

    /**
     * Posts UPDATE_SLEEP_UI_MSG instead of reading the database here, so querySleepInfo runs on
     * mainHandler's thread.
     */
    private SleepChangeListener mOnSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {
            // Undelayed, so reads happen in the order the changes arrive.
            mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * 睡眠状况
     */
    private void querySleepInfo() {
        // These stay 0 when no record exists, so the JSON then carries zero durations and no
        // start_at or end_at.
        int deepTime = 0;
        int lightTime = 0;
        int sleepTotalTime = 0;
        double value = 0;

        // Looks up today's record by the SDK calendar key for offset 0.
        SleepTimeInfo sleepTimeInfo = mySQLOperate
                .querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.d(TAG, "querySleepInfo =" + sleepTimeInfo);

        if (sleepTimeInfo != null) {
            //深睡了多少值
            deepTime = sleepTimeInfo.getDeepTime();
            //浅睡了多少值
            lightTime = sleepTimeInfo.getLightTime();
            //清醒了多少次
            sleepTimeInfo.getAwakeCount();
            //睡了多少分钟
            sleepTotalTime = sleepTimeInfo.getSleepTotalTime();
            //睡了几段
            sleepTimeInfo.getSleepStatueArray();
            //每段睡了多少分钟
            int[] timeArray = sleepTimeInfo.getDurationTimeArray();
            //起始睡眠时间分别是多少
            int[] timePointArray = sleepTimeInfo.getTimePointArray();

            // The duration and start-point arrays are only logged.
            for (int i = 0; i < timeArray.length; i++) {
                BleLog.d(TAG, "timeArray =" + i + timeArray[i]);
            }
            for (int i = 0; i < timePointArray.length; i++) {
                BleLog.d(TAG, "timePointArray =" + i + timePointArray[i]);
            }
            //睡了多少小时
            value = sleepTotalTime / 60.0f;

            DecimalFormat decimalFormat = new DecimalFormat("0.0");

            String hourStr = decimalFormat.format(value);
            String hourStr1 = hourStr.equals("0.0") ? "0" : hourStr;
        } else {
            BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);
        }

        // Splits minutes into hours and minutes; 135 minutes gives 2 h 15 min.
        int deepHour = deepTime / 60;
        int deepMin = deepTime - deepHour * 60;
        int lightHour = lightTime / 60;
        int lightMin = lightTime - lightHour * 60;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 2);
            // Seconds: 2 h 15 min gives 2*3600 + 15*60 = 8100, the same as deepTime * 60.
            jsonObject.put("deepSleep", deepHour * 3600 + deepMin * 60);
            jsonObject.put("lightSleep", lightHour * 3600 + lightMin * 60);
            jsonObject.put("effectDuration", deepHour * 3600 + deepMin * 60 + lightHour * 3600 + lightMin * 60);
            // value is hours as a float, so duration is total minutes times 60; 450 minutes gives
            // 27000 seconds.
            jsonObject.put("duration", value * 3600);
            // takeOff is total minus deep plus light: 27000 - 8100 - 15000 = 3900 seconds when
            // light sleep is 250 minutes.
            jsonObject.put("takeOff", value * 3600 - (deepHour * 3600 + deepMin * 60 + lightHour * 3600 + lightMin * 60));
            // Begin and end times are minutes since midnight; 1350 gives 22:30.
            if (sleepTimeInfo != null) {
                int startSleepTime = sleepTimeInfo.getBeginTime();
                int endSleepTime = sleepTimeInfo.getEndTime();

                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);  // 获取当前年份
                int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
                int day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期

                // The end time is dated today; fields are not zero-padded, which SimpleDateFormat
                // accepts when parsing.
                int endSleepHour = endSleepTime / 60;
                int endSleepMin = endSleepTime % 60;
                String endSleepDate = year + "-" + month + "-" + day + " " + endSleepHour + ":" + endSleepMin;
                // Empty string when parsing fails.
                String endStamp = dateToStamp(endSleepDate);
                Log.i("test", "endStamp == " + endStamp);

                int startSleepHour = startSleepTime / 60;
                int startSleepMin = startSleepTime % 60;
                int newday = day;
                int newmonth = month;
                int newyear = year;
                // A start at or after 18:00 is dated the previous day; a start at 01:00 keeps
                // today's date.
                if (startSleepHour >= 18) {// 设定18点为分割线
                    // Lenient Calendar turns day 0 into the last day of the previous month, so
                    // month and year roll back correctly.
                    c.set(Calendar.DAY_OF_MONTH, day - 1);
                    newyear = c.get(Calendar.YEAR);  // 获取当前年份
                    newmonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
                    newday = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
                }
                String startSleepDate = newyear + "-" + newmonth + "-" + newday + " " + startSleepHour + ":" + startSleepMin;
                String startStamp = dateToStamp(startSleepDate);
                Log.i("test", "startStamp == " + startStamp);

                // Both stamps are millisecond strings, or "" if parsing failed.
                jsonObject.put("start_at", startStamp);
                jsonObject.put("end_at", endStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Skipped when no callback was supplied; the result is then only logged.
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        }

    }

    /**
     * 扫描设备或停止扫描设备
     *
     * @param enable
     * @param time
     */
    private void scanLeDevice(final boolean enable, long time) {
        // Clearing the flag stops OnServiceStatuslt from reconnecting while a scan runs.
        isConnect = false;
        // With enable set, a stop is scheduled time ms ahead; a timeout of 10000 stops the scan
        // after 10 seconds and reports the collected devices.
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mainHandler.postDelayed(new Runnable() {
                // The scheduled stop: clears mScanning, stops the SDK scan and hands
                // mScanDeviceLists to the scan callback if one is set.
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }, time);
            // Set before startLeScan so results arriving at once see the scan as active.
            mScanning = true;
            // 开启搜索
            mBLEServiceOperate.startLeScan();
        } else {
            // Stops at once without a report; a stop already scheduled still runs later.
            mScanning = false;
            mBLEServiceOperate.stopLeScan();
        }
    }

    /**
     * Called by the SDK for each advertisement; each call starts a thread that records matching
     * devices.
     */
    @Override
    public void LeScanCallback(final BluetoothDevice leDevice, final int rssi) {
        BleLog.e(TAG, "bluetoothDevice ================== " + leDevice.getName());

        Thread t = new Thread(new Runnable() {
            public void run() {
                // Only devices whose name contains deviceName are kept; with the default "M6",
                // "M6-band" matches and "X5" does not.
                if (leDevice != null && leDevice.getName() != null
                        && leDevice.getName().contains(deviceName)) {
                    String deviceName = leDevice.getName();
                    String deviceMac = leDevice.getAddress();
                    HashMap mac = new HashMap<>();
                    mac.put("device", null);
                    mac.put("name", deviceName);
                    mac.put("mac", deviceMac);
                    // Keyed by "name:mac", so repeat reports of one device keep its first entry.
                    if (!mScanDeviceLists.containsKey(deviceName + ":" + deviceMac)) {
                        mScanDeviceLists.put(deviceName + ":" + deviceMac,
                                mac);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Logs the payload as hex, then maps channel results 32, 33 and 34 to handler messages.
     */
    @Override
    public void OnDataResult(boolean isSuccess, int type, byte[] value) {
        Log.d(TAG, "OnDataResult =" + type);//32 33 34
        // Each byte becomes two uppercase hex digits; 0x0A, 0xFF gives "0AFF".
        if (value != null && value.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(
                    value.length);
            for (byte byteChar : value) {
                stringBuilder.append(String.format("%02X", byteChar));
            }
            Log.d(TAG, "BLE---->APK data =" + stringBuilder.toString());
        }
        // 32: channel opened, 33: channel closed, 34: channel test passed
        switch (type) {
            case 32:
                mainHandler.sendEmptyMessage(OPEN_CHANNEL_OK_MSG);
                break;
            case 33:
                mainHandler.sendEmptyMessage(CLOSE_CHANNEL_OK_MSG);
                break;
            case 34:
                mainHandler.sendEmptyMessage(TEST_CHANNEL_OK_MSG);
                break;
        }
    }

    /**
     * Dispatches SDK status codes; several codes start the next sync step after a 20 ms delay on
     * mainHandler.
     */
    @Override
    public void OnResult(boolean isSuccess, int type) {
        BleLog.e(TAG, "result=" + isSuccess + ",status=" + type);

        // Status codes reported by the SDK for each command result
        switch (type) {
            // Step sync finished, so the sleep sync starts next.
            case 2://step sync finish
                BleLog.e(TAG, "OFFLINE_STEP_SYNC_OK="
                        + isSuccess + ",status=" + type);
                // Posting instead of calling directly lets the current SDK callback return before
                // the next command.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllSleepData();
                    }
                }, 20);
                break;
            case 5://sleep sync finish
                BleLog.e(TAG, "OFFLINE_SLEEP_SYNC_OK="
                        + isSuccess + ",status=" + type);
                // sync sleep history
                mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG, 20);
                // The sleep-history read is posted 20 ms later through UPDATE_SLEEP_HISTORY_MSG.
                break;
            // Time sync done: reports services discovered with a null device and status 3, then
            // sends user info.
            case 6://time sync finish
                BleLog.e(TAG, "SYNC_TIME_OK=" + isSuccess + ",status="
                        + type);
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

            case 7:
                break;
            // Starts the step sync, whose completion (code 2) leads into the sleep sync.
            case 8:
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // sync step data
                        mWriteCommand.syncAllStepData();
                    }
                }, 20);
                break;

            // Handled on mainHandler, which calls onConnectFailure.
            case 19:
                mainHandler.sendEmptyMessage(DISCONNECT_MSG);
                break;
            // Reports success with a null device and status 2; skipped when connectDevice has not
            // set a callback.
            case 20:
                if (callback != null) {
                    callback.onConnectSuccess(null, 2);
                }
                break;
            case 21:
                Log.d(TAG, "摇一摇拍照");
                break;
            case 23:
                mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                break;

            // Codes 36 and 37 send the vibration command with arguments 1 and 5.
            case 36:
                mWriteCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                mWriteCommand.sendQQWeChatVibrationCommand(5);
                break;

            case 42:// is success
                Log.d(TAG, "验证成功或者设置密码成功");
                break;

            case 43://  is success,but now try to do it again
                Log.d(TAG, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
            case 41:
                Log.d(TAG, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 40:
                Log.d(TAG, "没设置过密码，请设置4位数字密码");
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

            case 52:
                Log.d(TAG, "音乐播放/暂停");
                break;
            case 53:
                Log.d(TAG, "音乐下一首");
                break;
            case 54:
                Log.d(TAG, "音乐上一首");
                break;

            case 55:
                Log.d(TAG, "跳绳数据同步中");
                break;
            case 56:
                Log.d(TAG, "跳绳数据同步完成");
                break;
            case 57:// 打开相机
                Log.d(TAG, "打开相机ok");
                break;
            case 58:
                Log.d(TAG, "关闭相机ok");
                break;

        }
    }

    /**
     * Server reply from the updates component; the firmware version check runs on mainHandler.
     */
    @Override
    public void OnServerCallback(int i) {
        Log.d(TAG, "服务器回调 OnServerCallback status =" + i);
        mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
    }

    /**
     * Only status 39 with a reconnect pending acts: the service is fetched and bound if needed,
     * then connect is called again with deviceMac.
     */
    @Override
    public void OnServiceStatuslt(int status) {
        if (status == 39) {
            if (isConnect) {
                // The service may have been null when initConnect ran, so the result callback is
                // bound here.
                if (mBluetoothLeService == null) {
                    mBluetoothLeService = mBLEServiceOperate.getBleService();
                    mBluetoothLeService.setICallback(this);
                }
                mBLEServiceOperate.connect(deviceMac);
                // Cleared so later status-39 reports do not connect again.
                isConnect = false;
            }
        }
    }

    /**
     * Disconnects through the SDK and unregisters the receiver if mRegisterReceiver registered it.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        mBLEServiceOperate.disConnect();
        // Clearing the flag lets a later connectDevice register again.
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Stores both callbacks, arms the one-time reconnect for status 39, wires the SDK, then
     * connects to deviceMac.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
        //isConnect 用来重连
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = callback;
        mIScanCallback = scanCallback;
        isConnect = true;
        // Must run before connect so result and status callbacks are bound when the connection
        // reports.
        initConnect();
        // This local shadows the field; the connect result is only logged.
        boolean isConnect = mBLEServiceOperate.connect(deviceMac);
        BleLog.e(TAG, "===isConnect====" + isConnect);
    }

    /**
     * This and the similar overrides below only store the callback as the target for parsed JSON;
     * no BLE operation is made from them.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Called from the constructor: opens the preferences editor and registers this object as the
     * SDK's scan listener.
     */
    public void initSDK() {
        isConnect = false;
        sp = mContext.getSharedPreferences(
                GlobalVariable.SettingSP,
                Context.MODE_PRIVATE);
        // JudgeNewDayWhenResume writes through this editor unless it is the first run.
        editor = sp.edit();
        mBLEServiceOperate = BLEServiceOperate
                .getInstance(mContext);
        mBLEServiceOperate.isSupportBle4_0();
        // Makes LeScanCallback receive scan results.
        mBLEServiceOperate.setDeviceScanListener(this);

    }

    /**
     * Logs the write status only.
     */
    @Override
    public void onCharacteristicWriteCallback(int type) {
        Log.d(TAG, "Write System callback status = " + type);
    }

    @Override
    public void onControlDialCallback(boolean isAllow, int type, int status) {
    }

    @Override
    public void onIbeaconWriteCallback(boolean isSuccess, int type, int value, String errorMessage) {

    }

    @Override
    public void onQueryDialModeCallback(boolean isSuccess, int type, int value, int state) {

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Returns null for every input; results are pushed through the listeners instead.
     */
    @Override
    public String parse(int type, String value) {
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Clears the previous results so each scan reports only devices seen this time.
     */
    @Override
    @TargetApi(18)
    public void scanBluetooth(IScanCallback scanCallback, long timeOut) {
        mIScanCallback = scanCallback;
        mScanDeviceLists.clear();
        scanLeDevice(true, timeOut);
    }

    /**
     * Updates the superclass and the local copies used for the scan filter and connect.
     */
    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(name);
        setDeviceMac(mac);
    }

    /**
     * The local deviceMac must match the superclass because connect reads the local copy.
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * The local name is the substring filter in LeScanCallback.
     */
    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Sends height and weight from personBean together with fixed values: 5, 10000, true, true and
     * 150; runs 20 ms after time sync (code 6).
     */
    public void setUserInfo() {
        int height = personBean.getHeight();
        int weight = personBean.getWeight();
        int calorieKP = 5;
        int stepLenStatus = 10000;
        boolean isClose = true;
        boolean isFemale = true;
        int v = 150;
        mWriteCommand.sendStepLenAndWeightToBLE(height, weight, calorieKP,
                stepLenStatus, isClose, isFemale, v);
    }

    /**
     * Resets bleState and logs; the scan itself ends through scanLeDevice's scheduled stop.
     */
    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    /**
     * Only stores the callback; the data argument is not sent.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

}
