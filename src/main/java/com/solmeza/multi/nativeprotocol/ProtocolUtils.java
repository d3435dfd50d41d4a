/*
 * Acts as a single front end that an app calls to drive a paired wristband over Bluetooth LE and
 * to read and write the health records kept on the phone. Commands leave by three routes: Protocol
 * system events through sysEvtSet, JSON payloads through writeJsonData, and raw byte frames
 * written straight to BleManager. Most senders first check isConnectSuccess and otherwise return
 * the isAvailable code. Stored data goes through DBHelper, BleSharedPreferences and several
 * presenters, and most queries are keyed by getBindId, which maps the bound MAC address to a
 * device row id. init must run before anything else, since it stores the Context, sets up the
 * Bluetooth and preference helpers, builds the presenters and starts background services; the
 * sport exchange methods then share mActivityDataTime to find and update one activity row.
 */
package com.solmeza.multi.nativeprotocol;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.entity.WeatherSetData;
import com.solmeza.multi.entity.WeatherSwitch;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.jsonprotocol.ScreenBrightness;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.mode.HealthModel;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.HealthBloodPressedPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.service.BleConnectService;
import com.solmeza.multi.service.TimeZoneService;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All instance state lives in the object returned by getInstance; the static fields are flags and
 * return codes shared by every caller.
 */
public class ProtocolUtils {
    /**
     * Prefix added to the DebugLog text in StartSyncConfigInfo and addNotice; showMessage writes
     * its own copy of the same prefix in debug mode.
     */
    public static final String  TAG                = "PROTOCOL ===> ";
    /**
     * When true, showMessage sends every message to DebugLog together with the current isAvailable
     * code and skips the per-type LogUtil files.
     */
    public static boolean DEBUG = false;
    /**
     * Gates forwarding of messages to mLogOutListener in showMessage; being private, it can only
     * change inside this class.
     */
    private static boolean LOG_OUT = false;
    /**
     * 扫描时使用的服务UUID
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");

    /**
     * Charset name handed to ByteDataConvertUtil.StringToByte when setCallEvt and setSmsEvt turn
     * names and texts into bytes for the device.
     */
    private static String CHAR_ENCODE = "UTF-8";

    /**
     * 蓝牙未打开的返回码
     */
    public static int BLUETOOTH_NOT_OPEN = -1;
    /**
     * 设备未连接的返回码
     */
    public static int DEVICE_NOT_CONNECT = -2;
    /**
     * Returned by checkBluethoothConection, and so by scanDevices, when the phone reports no BLE
     * support; that check runs before the on/off check.
     */
    public static int DEVICE_NO_BLUEETOOTH = -3;
    /**
     * Like the other codes here this is a public static non-final int, so any reassignment
     * elsewhere changes what callers compare against.
     */
    public static int ERROR = -4;
    /**
     * Zero is the success value of isAvailable, isBluetoothOpen and checkBluethoothConection;
     * command methods return either one of these codes or the native write result.
     */
    public static int SUCCESS = 0;
    public static int activityCount = 0;
    

    static {
        // Loads the native library when the class is first initialized, before getInstance can
        // run; if the library cannot be found the JVM throws UnsatisfiedLinkError and the class
        // cannot be used.
        System.loadLibrary("SolmeZaMulti");
    }

    /**
     * Shared scanner used for BLE support and power checks, for starting and stopping scans, and
     * for scan listener registration.
     */
    public BleScanTool sTool = BleScanTool.getInstance();


    public boolean                      isSetTimeBeforeSyn = false;
    /**
     * Cleared by setBind() each time a new default bind attempt starts.
     */
    public boolean                      isRefused          = false;

    /**
     * Labels the five stages of a sport data exchange; getSwitchStatus turns each one into the
     * stage word of a log message.
     */
    enum SwitchStatus {
        START,
        ING,
        PAUSE,
        RESTORE,
        END,
    }

    /**
     * 实时数据回调
     */
    private IGetLiveDataCallback iGetLiveDataCallback;
    /**
     * 血压
     */
    private IHealthBloodPressed bpPresenter;
    /**
     * Created only when still null in initPresenter, so it survives repeated init calls, unlike
     * the three presenters below which are rebuilt each time.
     */
    private NoticePresenter                         noticePresenter;
    /**
     * Rebuilt on every initPresenter call; every unit getter and setter delegates to it, so
     * calling them before init throws NullPointerException.
     */
    private UnitPresenter                           unitPresenter;
    /**
     * Package-private and rebuilt by initPresenter; deleteTodayData uses it to remove the stored
     * heart rate mode.
     */
    HeartRateModePresenter heartPresenter;
    /**
     * Package-private; backs getSleepPeriod, addSleepPeriod and the sleep period removal in
     * deleteTodayData.
     */
    SleepPeriodPresenter                            sleepPeriodPresenter;

    /**
     * 上下文对象
     */
    private Context context;


	/**
	 * Private so the only instance is the one built by getInstance.
	 */
	private ProtocolUtils() {
	}

    /**
     * Listeners added through setExFunctionCallBack; the copy-on-write list lets callers iterate
     * the list from getExFunctionCallBacks while others add or remove entries without
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<IExFunctionCallBack>();


	/**
	 * Lazily created by getInstance and null until its first call.
	 */
	private static ProtocolUtils instance = null;
	/**
	 * Synchronized so two threads calling at once cannot each build an instance; every call pays
	 * for the lock, even after creation.
	 */
	public synchronized static ProtocolUtils getInstance(){
		if(instance == null)
			instance = new ProtocolUtils();
		return instance;
	}



    /**
     * Receives message text from showMessage only while LOG_OUT is true and the message type is
     * not a connection message.
     */
    private LogOutListener mLogOutListener;
    // 用于记录APP日志文件名
    private String mLogSaveName;

	/**
	 * Called from init: a reconnect is requested only when a device is recorded as bound and
	 * Bluetooth is on, so a fresh install or a phone with Bluetooth off does nothing here.
	 */
	private void isReconnect(){
	    BleSharedPreferences sharedPreferences = BleSharedPreferences.getInstance();
	    boolean isBind = sharedPreferences.getIsBind();
	    if (isBind && isBluetoothOpen() == SUCCESS) {
            showMessage("isReconnect");
	    	BleManager.getInstance().reConnect();
	    }
	}
	  	  
	/**
	 * Starts the config sync in Protocol only while connected; otherwise the isAvailable code, -1
	 * or -2, comes back instead of a native result.
	 */
	public int StartSyncConfigInfo() {
		DebugLog.d(TAG + "同步配置信息");
		if (isConnectSuccess()) {
					int error = Protocol.getInstance().StartSyncConfigInfo();
					// ProtocolError.valueOf turns the raw int into the enum for comparison; the
					// raw value is what gets reported to EventStat and returned.
					if (ProtocolError.SUCCESS != ProtocolError.valueOf(error))
						EventStat.onSyncFailed("sync_config", "error:" + error);
					return error;
		}
		return isAvailable();
	}


		/**
		 * Hands the sync to SynchPresenter without checking the connection and without giving the
		 * caller a status code.
		 */
		public void StartSyncHealthData() {

            showMessage("同步健康数据");
			synchPresenter.startSyncHealthData();

		}

	/**
	 * Built when the instance is constructed, so unlike the other presenters it exists before init
	 * runs.
	 */
	private SynchPresenter synchPresenter = new SynchPresenter();

    /**
     * 手环设备的上一次的运动时间
     */
    private long mActivityDataTime;

    /**
     * Support is checked before power, so a phone without BLE yields -3 even if its adapter is
     * also off; a BLE phone with Bluetooth off yields -1, otherwise 0. Unlike isAvailable it
     * ignores whether a device is connected.
     */
    private int checkBluethoothConection() {
        if (!sTool.isSupportBLE()) {
            return DEVICE_NO_BLUEETOOTH;
        }
        if (!sTool.isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    /**
     * True only when checkBluethoothConection returns SUCCESS; scanDevices uses it to decide
     * whether to touch the scanner at all.
     */
    private boolean checkBluethoothIsAvailable() {
        return checkBluethoothConection() == SUCCESS;
    }

    /**
     * Parses each stored row's JSON into a SportData; null or empty input gives null, while a
     * non-empty input whose rows all fail the date check gives an empty list instead.
     */
    private List<SportData> getSportDataList(List<ActivityData> list) {
        if (list != null && list.size() > 0) {

            List<SportData> sportDatas = new ArrayList<SportData>();
            for (ActivityData activityData : list) {
                SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
                // Rows with a zero year, month or day are dropped; a record parsed with month 0 is
                // skipped while the rest of the list is kept.
                if(sportData.getYear() != 0 && sportData.getMonth() != 0 && sportData.getDay() != 0){
                    sportDatas.add(sportData);
                }
            }
            return sportDatas;
        }
        return null;
    }

    
    /**
     * Called from init; the notice presenter is reused when it already exists, while the unit,
     * heart rate mode and sleep period presenters are replaced with new objects.
     */
    private void initPresenter() {
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter();
        }
        unitPresenter = new UnitPresenter();
        heartPresenter = new HeartRateModePresenter();
        sleepPeriodPresenter = new SleepPeriodPresenter();
    }
	

    /**
     * Compares the lowercased manufacturer from getPhoneManufacturer with two fixed lowercase
     * names; a match makes scanDevices(boolean) use a 15000 timeout instead of 12000.
     */
    private boolean isExtendScan() {
        List<String> phoneManufactuerList = new ArrayList<String>();
        phoneManufactuerList.add("xiaomi");
        phoneManufactuerList.add("meizu");
        if (phoneManufactuerList.contains(getPhoneManufacturer())) {
            return true;
        }
        return false;
    }


    // 最低位为总开关
    private boolean  getOnOff(int on){
        showMessage("获取总开关");
    	// Only bit 0 is read: 0x83 gives true and 0x82 gives false; the weekday bits above it are
    	// decoded separately by getWeeks(int).
    	boolean isOn = (on & 1) == 1;
    	
    	return isOn;
    }
    
    /**
     * Builds the all-false weekday array used by the default long sit value; a new boolean array
     * is already all false, and the loop keeps it so.
     */
    private boolean[] getWeeks(){
        boolean weeks[] = new boolean[7];
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = false;
        }

    	return weeks;
    }

    /**
     * Two-argument form sends the event pair with both extra parameters set to 0; most get and set
     * commands below go through it.
     */
    private int sysEvtSet(ProtocolEvt event, ProtocolEvt subEvent) {
        return Protocol.getInstance().SysEvtSet(event.toIndex(), subEvent.toIndex(), 0, 0);
    }

    /**
     * Converts each ProtocolEvt to its toIndex value for the native SysEvtSet and returns the
     * native code unchanged.
     */
    private int sysEvtSet(ProtocolEvt event, ProtocolEvt subEvent, int param1, int param2) {
        return Protocol.getInstance().SysEvtSet(event.toIndex(), subEvent.toIndex(), param1, param2);
    }

    
	
    //=========================数据库操作===============================
   
    private void deleteUserInfo(){
        // Removes the single user row with id 1, which oneKeyDeleteTodayData calls; the lookup
        // first avoids a delete call when no such row exists.
        DBHelper dbHelper = DBHelper.getInstance();
        Userinfos userinfos;
        userinfos = dbHelper.getUserInfo(1);
        if(userinfos != null){
            dbHelper.deleteUserInfo(1);
        }
    }
   
    

    /**
     * Builds a multi-line text for sport exchange logs: who started the exchange, the stage,
     * whether Bluetooth is on, whether a device is connected and whether GPS is enabled. It reads
     * context, so it throws NullPointerException if init has not run.
     */
    private StringBuilder getSwitchStatus(boolean fromApp, SwitchStatus switchStatus) {
        StringBuilder builder = new StringBuilder();
        builder.append(fromApp ? "\napp发起的交换运动运动" : "\n手环发起的交换运动运动");
        switch (switchStatus) {
            case START:
                builder.append("开始");
                break;
            case ING:
                builder.append("进行中");
                break;
            case PAUSE:
                builder.append("暂停");
                break;
            case RESTORE:
                builder.append("恢复");
                break;
            case END:
                builder.append("结束");
                break;
        }
        builder.append("\n蓝牙状态:" + (BleScanTool.getInstance().isBluetoothOpen() ? "开启" : "关闭"));
        builder.append("\n蓝牙连接状态:" + (BleManager.getInstance().isDeviceConnected() ? "连接" : "断开"));
        
        // isProviderEnabled reports only whether the GPS provider is switched on in settings, not
        // whether a position fix is available.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        builder.append("\nGPS状态:" + (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "开启" : "关闭"));
        return builder;
    }
    
    /**
     * Null rows are ignored; a non-null row is inserted as is, so callers wanting one row per
     * timestamp must delete the old one first, as updateActivityData does.
     */
    private void addActivityData(ActivityData activityData){
        if(activityData == null){
            return;
        }
        
        showMessage("添加一条活动数据");
        DBHelper dbHelper = DBHelper.getInstance();
        dbHelper.addActivityData(activityData);
    }

    /**
     * Wraps the SportData in an ActivityData row keyed by the current getBindId and the record's
     * date, with the whole object stored as JSON; with no bound device the row gets id -1.
     */
    public void addActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        ActivityData activityData = new ActivityData();
        activityData.setDId(getBindId());
        activityData.setDate(sportData.getDate());
        activityData.setActivityData(GsonUtil.toJson(sportData));
        addActivityData(activityData);
    }


  
    /**
     * Always deletes the row for the same date; when haventSave is false the row is only removed,
     * so passing false turns this update into a delete.
     */
    private void updateActivityData(ActivityData activityData,boolean haventSave){
        if(activityData == null){
            return;
        }
        
        showMessage("更新活动数据");
        deleteActivityData(activityData.getDate());
        if(haventSave)
            addActivityData(activityData);
    }
    /**
     * Delete then insert keeps a single row per date for the bound device, since addActivityData
     * alone would add a second row.
     */
    private void updateActivityData(ActivityData activityData){
        if(activityData == null){
            return;
        }
        
        showMessage("更新活动数据");
        deleteActivityData(activityData.getDate());
        addActivityData(activityData);
    }

    /**
     * Overwrites the device id, MAC address and name on the passed object with the current bind id
     * and the values held in BleSharedPreferences, so whatever the caller put there is replaced.
     */
    public void addBasicInfos(BasicInfos basicInfos) {
        BleSharedPreferences sharedPreferences = BleSharedPreferences.getInstance();
        basicInfos.setDId(getBindId());
        basicInfos.setMacAddress(sharedPreferences.getBindDeviceAddr());
        basicInfos.setBasicName(sharedPreferences.getDeviceName());
        DBHelper.getInstance().addBasicInfos(basicInfos);
    }

    /**
     * The function table is kept as JSON in BleSharedPreferences rather than through DBHelper;
     * getFunctionInfosByDb and isSupportTimeLine read it back from there.
     */
    public void addFunctionInfos(FunctionInfos functionInfos) {
        showMessage("保存功能列表到数据库");
        BleSharedPreferences.getInstance().setFunctionInfos(GsonUtil.toJson(functionInfos));
    }

    /**
     * bpPresenter is created at the end of init, so this and every other blood pressure method
     * throws NullPointerException if called before init.
     */
    public void addHealthBloodPressed(HealthBloodPressed bloodPressed) {
        showMessage("添加血压汇总数据");
        bpPresenter.addHealthBloodPressed(bloodPressed);
    }

    /**
     * item.toString() is called for the log text before delegating, so a null item throws here
     * rather than in the presenter.
     */
    public void addHealthBloodPressedItem(HealthBloodPressedItem item) {
        showMessage("添加一条血压详情数据,item.toString() = " + item.toString());
        bpPresenter.addHealthBloodPressedItem(item);
    }

    public void addHealthRate(HealthHeartRate heartRate) {
        showMessage("添加心率汇总数据");
        DBHelper.getInstance().addHealthRate(heartRate);
    }

    public void addHealthRateItem(HealthHeartRateItem item) {
        showMessage("添加心率详情数据");
        DBHelper.getInstance().addHealthRateItem(item);
    }

    public void addHealthSleep(healthSleep sleep) {
        showMessage("添加睡眠数据");
        DBHelper.getInstance().addHealthSleep(sleep);
    }

    public void addHealthSleepItem(healthSleepItem item) {
        showMessage("添加睡眠详情数据");
        DBHelper.getInstance().addHealthSleepItem(item);
    }

    /**
     * Null is skipped here, unlike the neighbouring add methods, which pass their argument
     * straight to DBHelper.
     */
    public void addHealthSport(HealthSport healthSport) {
        showMessage("添加运动汇总数据");
        if (healthSport != null) {
            DBHelper.getInstance().addHealthSport(healthSport);
        }
    }

    public void addHealthSportItem(HealthSportItem item) {
        showMessage("添加运动详情数据");
        DBHelper.getInstance().addHealthSportItem(item);
    }

    /**
     * Returns the presenter's code; noticePresenter exists only after init has called
     * initPresenter.
     */
    public int addNotice(NoticeOnOff noticeOnOff) {
        DebugLog.d(TAG + "添加消息提醒开关" + GsonUtil.toJson(noticeOnOff));
        return noticePresenter.addNotice(noticeOnOff);
    }

    public void addRealTimeHealthData(RealTimeHealthData realTimeHealthData) {
        showMessage("添加实时数据");
        DBHelper.getInstance().addRealTimeHealthData(realTimeHealthData);
    }

    public void addSleepPeriod(SleepPeriod sleepPeriod) {
        sleepPeriodPresenter.addSleepPeriod(sleepPeriod);
    }

    /**
     * Null or empty strings are ignored, so this cannot clear the stored gesture;
     * removeUpHandGestrue writes the empty string directly for that.
     */
    public void addUpHandGestrue(String upHandGestrue) {
        if (!TextUtils.isEmpty(upHandGestrue)) {
            showMessage("保存抬碗识别");
            BleSharedPreferences.getInstance().setUpHandGestrue(upHandGestrue);
        }
    }

    /**
     * Every device row belongs to user id 1. When that user has no device yet the MAC is inserted;
     * otherwise it is inserted only when no stored row holds the same string, compared with
     * String.equals and so case-sensitive.
     */
    public void addUserDeivce(String macAddress) {
        showMessage("添加设备:" + macAddress);
        DBHelper dbHelper = DBHelper.getInstance();
        if (!dbHelper.isUserDeivceSaved(1)) {
            UserDeivce userDeivce = new UserDeivce();
            userDeivce.setUserId(1);
            userDeivce.setMacAddress(macAddress);
            dbHelper.addUserDeivce(userDeivce);
            DebugLog.d("addUserDeivce" + userDeivce.toString());
        } else {
            List<UserDeivce> userDeivces = dbHelper.getAllUserDeivce(1);
            boolean exists = false;
            // The loop does not stop at the first match; it only needs to know whether any row
            // matches before deciding to insert.
            for (int i = 0; i < userDeivces.size(); i++) {
                if (userDeivces.get(i).getMacAddress().equals(macAddress)) {
                    exists = true;
                }
            }
            if (!exists) {
                UserDeivce userDeivce = new UserDeivce();
                userDeivce.setUserId(1);
                userDeivce.setMacAddress(macAddress);
                dbHelper.addUserDeivce(userDeivce);
            }
        }
    }
    
    /**
     * Builds a Goal from the bind id and the stored sport and sleep goals of user 1; setSportGoal
     * then overrides its step field.
     */
    private Goal  getGoal(){
        return new Goal(getBindId(),getSportGoal(),getSleepGoal());
    }

    /**
     * Defaults used whenever user 1 has no row: sport goal 10000, sleep goal 480, gender 0, weight
     * 60, height 175. The object is not saved, so each call builds a fresh one.
     */
    private Userinfos createDefaultUserInfos(){
        Userinfos userinfos = new Userinfos();        
        userinfos.setUserId(1);
        userinfos.setUserName("");
        userinfos.setSportData(10000);
        userinfos.setSleepData(480);
        userinfos.setGender(0);
        userinfos.setWeight(60);
        userinfos.setHeight(175);
        Calendar calendar = Calendar.getInstance();
        // Birth year is the current Calendar year minus 25, with month and day fixed to 1.
        userinfos.setYear(calendar.get(Calendar.YEAR)-25);
        userinfos.setMonth(1);
        userinfos.setDay(1);
        return userinfos;
    }
    
  //写json数据------------------------------
    
    private int writeJsonData(ProtocolEvt event){
        // Sends an empty JSON object for events that need no fields, such as the activity count
        // request, the HID info request and the head and UUID get commands.
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte("{}"), event.toIndex());
    }

    /**
     * Serializes source with GsonUtil, turns the JSON text into bytes and hands them to the native
     * WriteJsonData with the event index; the native return code is passed back unchanged.
     */
    private int writeJsonData(Object source, ProtocolEvt event){
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(source)), event.toIndex());
    }

    /**
     * 交换运动数据 app刚发起的时候
     * @param appStart
     */
    public int appSwitchDataStart(SwitchDataAppStart appStart) {
        // Starts an app-side exchange: computes a start stamp, records it in mActivityDataTime,
        // stores a matching SportData row, then sends the start JSON. Later Ing and End calls find
        // the same row through getActivityData(getActivityDataTime()).
        showMessage("app发送交换运动数据开始," + "gson.toJson(obj) == " + GsonUtil.toJson(appStart), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.START).toString(), MessageType.TYPE_SWITCH_DATA);
        //开始要保留的数据
        long stamp = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), appStart.getDay(), appStart.getHour(), appStart.getMinute(), appStart.getSecond());
        setActivityDataTime(stamp);
        showMessage("app发送交换运动数据开始,mActivityDataTime=" + stamp, MessageType.TYPE_SWITCH_DATA);
        SportData data = new SportData();
        data.setdId(getBindId());
        data.setDate(stamp);
        data.setYear(TimeUtils.getYear());
        data.setMonth(TimeUtils.getMonth());
        data.setDay(appStart.getDay());
        data.setHour(appStart.getHour());
        data.setMinute(appStart.getMinute());
        data.setSecond(appStart.getSecond());
        data.setType(appStart.getSportType());
        // isSave starts at 1 here; appSwitchDataEnd later overwrites it with the end message's
        // is_save value.
        data.setDeviceSend(false);
        data.setIsSave(1);
        showMessage("app发送交换运动数据开始,data.toString() = " + data.toString(), MessageType.TYPE_SWITCH_DATA);
        addActivityData(data);
        // The row is saved before the write and there is no connection check, so the row exists
        // even when the write fails.
        return writeJsonData(appStart, ProtocolEvt.SWITCH_APP_STAERT);
    }


    /**
     * app发起暂停交换数据
     * @param obj
     */
    public int appSwitchPause(SwitchDataAppPause obj){
        showMessage("app发起暂停交换数据---app暂停," + "gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        // No connection check and no local storage; the return value is just the native write
        // code.
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_PAUSE);
    }

    /**
     * app发起恢复交换数据
     * @param obj
     */
    public int appSwitchRestore(SwitchDataAppRestore obj){
        showMessage("app发起恢复交换数据---app恢复," + "gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        // Like the pause request, only logged and sent, with the native write code returned.
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_RESTORE);
    }


    /**
     * app交换数据中
     * @param appIng
     */
    public int appSwitchDataIng(SwitchDataAppIng appIng){
        showMessage("app发送交换运动数据," + "gson.toJson(obj) == " + GsonUtil.toJson(appIng), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        // Sent on every call without touching the stored activity row; distances are only written
        // back from the device side in bleSwitchDataIng.
        return writeJsonData(appIng, ProtocolEvt.SWITCH_APP_ING);
    }

    /**
     * app交换数据结束
     * @param obj
     */
    public int appSwitchDataEnd(SwitchDataAppEnd obj){
        showMessage("app发送交换运动数据结束---app结束," + "GsonUtil.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        // Finds the row created by appSwitchDataStart through the shared start time; if no row
        // matches, for example after the time was reset to 0, only the end message is sent.
        ActivityData activityData = getActivityData(getActivityDataTime());
        if(activityData != null){
            long oValue = getActivityDataTime();
            long nValue = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(), TimeUtils.getHour(), TimeUtils.getMinute(), TimeUtils.getSecond());
            SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            // Duration is the gap between the stored start stamp and now, divided by 1000 and cast
            // to int; a start stamp of 1,000,000 and a current stamp of 2,530,000 give 1530.
            sportData.setDurations((int) ((nValue - oValue) / 1000));
            sportData.setCalories(obj.getCalories());
            sportData.setDistance(obj.getDistance());
            // Calories, distance and is_save are taken from the end message and replace what the
            // row held.
            sportData.setIsSave(obj.getIs_save());
            activityData.setActivityData(GsonUtil.toJson(sportData));

            // Replaces the stored row by delete and re-insert keyed on the same date.
            updateActivityData(activityData);
        }

        // When connected this method leaves the start time set and bleSwitchDataEnd resets it;
        // when not connected it is reset here, so a later exchange does not reuse the old row.
        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_APP_END);
        } else {
            // getInstance() returns this same object, so this is the same as calling
            // setActivityDataTime(0) directly.
            getInstance().setActivityDataTime(0);
            return isAvailable();
        }

    }



    /**
     * 回复手环发起的暂停
     * @param obj
     */
    public int bleSwitchAppPause(SwitchDataAppBlePauseReply obj){
        // Replies to a pause the device started; fromApp is true, so the log shows the app-side
        // label for the stage.
        showMessage("app发起暂停交换数据---ble暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY);
    }

    /**
     * 回复手环发起的恢复
     * @param obj
     */
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply obj){
        // Replies to a restore the device started; only logged and sent, with no connection check.
        showMessage("app发起暂停交换数据---ble恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY);
    }

/**
 * 回复手环发起的结束
 *  @param obj
 */
    public int bleSwitchAppEnd(SwitchDataAppBleEndReply obj){
        // Replies to an end the device started; unlike bleSwitchDataEnd it leaves the shared start
        // time unchanged.
        showMessage("app发起暂停交换数据---ble结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_END_REPLY);
    }

    /** 手环固件返回一次手环数据结束消息后,将活动数据时间重置为0
     */
    public int bleSwitchDataEnd(SwitchDataBleEndReply endReply) {
        // Clears the shared start time first, whether or not the device is still connected, so
        // later lookups through getActivityDataTime use 0.
        showMessage("ble设备发送交换运动数据结束" + GsonUtil.toJson(endReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);

        getInstance().setActivityDataTime(0);

        // The reply goes out only while connected; otherwise nothing is sent and the isAvailable
        // code comes back.
        if(isConnectSuccess()) {
            return writeJsonData(endReply, ProtocolEvt.SWITCH_BLE_END_REPLY);
        }else {
            return isAvailable();
        }
    }

    /** 手环固件返回一次手环数据中间消息后,手机更新活动数据的距离
     */
    public int bleSwitchDataIng(SwitchDataBleIngReply ingReply) {
        showMessage("ble设备发送交换运动数据进行中" + GsonUtil.toJson(ingReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);

        // 从数据库查询手环数据
        ActivityData data = getActivityData(getActivityDataTime());
        // When a row exists for the stored start time, only its distance is replaced with the
        // device's value and the row is rewritten through updateActivityData(SportData).
        if (data != null) {
            SportData soData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            soData.setDistance(ingReply.getDistance());
            getInstance().updateActivityData(soData);
        }

        // The reply is sent even when no matching row was found, and without a connection check.
        return writeJsonData(ingReply, ProtocolEvt.SWITCH_BLE_ING_REPLY);
    }

    /** 回复手环交换运动数据开始
     */
    public int bleSwitchDataStart(SwitchDataBleStartReply startReply) {
        showMessage("ble设备发送交换运动数据开始" + GsonUtil.toJson(startReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.START), MessageType.TYPE_SWITCH_DATA);
        // Start, pause and restore replies from here on only log and forward the object on their
        // own event, storing nothing.
        return writeJsonData(startReply, ProtocolEvt.SWITCH_BLE_START_REPLY);
    }

    /** 回复手环交换运动数据暂停
     */
    public int bleSwitchPauseReply(SwitchDataBlePauseReply pauseReply) {
        showMessage("ble设备发送交换运动数据暂停" + GsonUtil.toJson(pauseReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(pauseReply, ProtocolEvt.SWITCH_BLE_PAUSE_REPLY);
    }

    /** 回复手环交换运动数据恢复
     */
    public int bleSwitchRestoreReply(SwitchDataBleRestoreReply restoreReply) {
        showMessage("ble设备发送交换运动数据恢复" + GsonUtil.toJson(restoreReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(restoreReply, ProtocolEvt.SWITCH_BLE_RESTORE_REPLY);
    }

    /** 设置清除配对信息
     */
    public int clearBondInfo() {
        // Sends the clear-bond system event only while connected; stored bind state in preferences
        // is not touched either way.
        if (isConnectSuccess()) {
            showMessage("设置清除配对信息命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.CLEAN_BOND_INFO);
        }
        showMessage("设置清除配对信息失败");
        return isAvailable();
    }

    /** 通信接口的接收器清除
     *
     */
    public void clearCommissionCallBack() {
        Protocol.getInstance().clearCommissionCallBack();
    }

    public void clearExFunctionCallBack() {
        // Iterates a snapshot of the copy-on-write list, so removing inside the loop is allowed
        // and every listener present at the start is removed; one added during the loop can
        // remain.
        if(mExFunctionCallBacks != null && mExFunctionCallBacks.size() > 0) {
            for (IExFunctionCallBack call: mExFunctionCallBacks) {
                mExFunctionCallBacks.remove(call);
            }
        }
    }

    /** 删除所有的心率汇总数据
     *
     */
    public void clearHealthHeartRate() {
        // The clear methods pass no bind id to DBHelper, unlike the date-based deletes further
        // down.
        showMessage("删除所有的心率汇总数据");
        DBHelper.getInstance().clearHealthHeart();
    }

    /** 删除所有的心率详情数据
     *
     */
    public void clearHealthHeartRateItem() {
        showMessage("删除所有的心率详情数据");
        DBHelper.getInstance().clearHealthRateItem();
    }

    /** 清除所有的睡眠汇总数据
     *
     */
    public void clearHealthSleep() {
        showMessage("清除所有的睡眠汇总数据");
        DBHelper.getInstance().clearHealthSleep();
    }

    /** 清除所有的睡眠详情数据
     *
     */
    public void clearHealthSleepItem() {
        showMessage("清除所有的睡眠详情数据");
        DBHelper.getInstance().clearHealthSleepItem();
    }

    /** 清除所有的运动汇总数据
     *
     */
    public void clearHealthSport() {
        showMessage("清除所有的运动汇总数据");
        DBHelper.getInstance().deleteAllHealthSport();
    }

    /** 清除所有的运动详情数据
     *
     */
    public void clearHealthSportItem() {
        showMessage("清除所有的运动详情数据");
        DBHelper.getInstance().clearHealthSportItem();
    }


    public void clearListener() {
        BleManager.getInstance().clearListener();
    }

    /** 清除蓝牙命令回调
     *
     */
    public void clearProtocalCallBack() {
        Protocol.getInstance().clearCallBack();
    }

    /** 扫描设备清除
     *
     */
    public void clearScanDeviceListener() {
        sTool.clearScanDeviceListener();
    }


    /** 连接蓝牙设备
     */
    public void connect(String address) {
        // Connects only when Bluetooth is on; with it off the call returns without any status or
        // error.
        showMessage("连接设备,address = " + address);

        if(isBluetoothOpen() == SUCCESS) {
            BleManager.getInstance().connect(address);
        }
    }

    /** 通过时间戳删除对应的活动数据
     */
    public void deleteActivityData(long time) {
        showMessage("删除一条活动数据");
        // Deletes the activity row with this exact timestamp for the bound device; both
        // updateActivityData overloads rely on it before re-inserting.
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), time);
    }

    /** 删除指定日期的活动数据
     */
    public void deleteActivityDataByDay(int year, int month, int day) {
        showMessage("删除指定日期的活动数据");
        // The start and end stamps of the given day bound the delete, so every activity row of
        // that day for the bound device is removed.
        final long start = TimeUtils.getDateToStampStart(year, month, day);
        final long end = TimeUtils.getDateToStampEnd(year, month, day);
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), start, end);
    }

    /** 删除血压汇总数据
     */
    public void deleteHealthBloodPressed(Date time) {
        showMessage("根据日期删除血压汇总数据");
        bpPresenter.deleteHealthBloodPressed(time);
    }

    public void deleteHealthBloodPressedByDate(Date startTime) {
        showMessage("根据日期删除血压汇总数据");
        bpPresenter.deleteHealthBloodPressedByDate(startTime);
    }

    /** 删除血压详情数据
     */
    public void deleteHealthBloodPressedItem(Date time) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItem(time);
    }

    /** 删除血压平均数据
     */
    public void deleteHealthBloodPressedItemAvg(Date time) {
        showMessage("根据日期删除血压平均数据");
        bpPresenter.deleteHealthBloodPressedItemAvg(time);
    }

    public void deleteHealthBloodPressedItemByDate(Date startTime, boolean isNow) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItemByDate(startTime, isNow);
    }

    /** 删除心率详情数据
     */
    @Deprecated
    public void deleteHealthRateItem(Date time) {
        showMessage("根据日期删除心率详情数据");
        DBHelper.getInstance().deleteHealthRateItem(time);
    }

    /** 删除睡眠汇总数据
     */
    @Deprecated
    public void deleteHealthSleep(Date time) {
        showMessage("根据日期删除睡眠汇总数据");
        DBHelper.getInstance().deleteHealthSleep(getBindId(), time);
    }

    /** 删除某一天的睡眠数据
     */
    public void deleteHealthSleepByDate(int year, int month, int day) {
        showMessage("删除某一天的睡眠数据");
        DBHelper.getInstance().deleteHealthSleepByDate(getBindId(), year, month, day);
    }

    /** 删除睡眠详情数据
     */
    public void deleteHealthSleepItem(Date time) {
        showMessage("根据日期删除睡眠详情数据");
        DBHelper.getInstance().deleteHealthSleepItem(getBindId(), time);
    }

    /** 删除某一天的睡眠详情数据
     */
    public void deleteHealthSleepItemByDate(int year, int month, int day) {
        showMessage("删除某一天的睡眠详情数据");
        DBHelper.getInstance().deleteHealthSleepItem(getBindId(), year, month, day);
    }

    /** 删除运动汇总数据
     */
    @Deprecated
    public void deleteHealthSport(Date time) {
        showMessage("根据日期删除运动汇总数据");
        // Null dates are ignored here, while the other Date-based deletes pass the value straight
        // on.
        if (null != time) {
            DBHelper.getInstance().deleteHealthSport(getBindId(), time);
        }
    }

    /** 删除运动数据(年,月,日)
     */
    public void deleteHealthSportByDate(int year, int month, int day) {
        showMessage("删除运动数据");
        DBHelper.getInstance().deleteHealthSport(getBindId(), year, month, day);
    }

    /** 删除运动数据详情数据
     */
    @Deprecated
    public void deleteHealthSportItem(Date time) {
        showMessage("根据日期删除运动数据详情数据");
        DBHelper.getInstance().deleteHealthSportItem(getBindId(), time);
    }

    /** 删除运动详情数据
     */
    public void deleteHealthSportItemByDate(int year, int month, int day) {
        showMessage("根据年月日删除运动详情数据");
        DBHelper.getInstance().deleteHealthSportItemByDate(getBindId(), year, month, day);
    }

    /** 删除心率详情数据
     */
    @Deprecated
    public void deleteHeartRate(Date time) {
        showMessage("根据日期删除心率详情数据");
        DBHelper.getInstance().deleteHealthHeart(getBindId(), time);
    }

    /** 删除某一天的心率数据
     */
    public void deleteHeartRateByDate(int year, int month, int day) {
        showMessage("删除某一天的心率数据");
        DBHelper.getInstance().deleteHeartRateByDate(getBindId(), year, month, day);
    }

    /** 删除某一天的心率详情数据
     */
    public void deleteHeartRateItemByDate(int year, int month, int day) {
        showMessage("删除某一天的心率数据");
        DBHelper.getInstance().deleteHeartRateItemByDate(getBindId(), year, month, day);
    }

    /** 删除今天的所有数据
     *
     */
    public void deleteTodayData() {
        // For one specific device id and firmware version pair stored in BasicInfos, a native
        // patch setting is changed before clearing; other devices skip this step.
        BasicInfos info = getInstance().getDeviceByDb();
        if (info != null && info.deivceId == 580 && info.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, false);
        }

        //删除今天的运动记录
        HealthModel.deleteTodayData(context);

        //删除消息提醒
        noticePresenter.removeNotice();

        //删除心率模式
        heartPresenter.removeHeartRateMode();
        // The sleep period is cleared after today's records, the notice setting and the heart rate
        // mode; the up-hand gesture and units follow, after which getUpHandGestrue returns a new
        // default object. All of this needs init to have built the presenters and stored the
        // context.
        sleepPeriodPresenter.removeSleepPeriod();


        //删除抬手亮屏
        removeUpHandGestrue();


        //删除单位
        unitPresenter.removeUnit();
    }

    /** 结束血压测量
     *
     */
    public void endMeasureBloodPressed() {
        // BPMeasure code 2 is used here, startMeasureBloodPressed sends 1 and getBloodPressedData
        // sends 3, all on SET_CMD_BP_MEASURE; when disconnected nothing is sent and nothing is
        // reported.
        showMessage("血压功能控制---结束测量", MessageType.TYPE_BP);
        if(isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(2);
            showMessage("结束测量json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    public void enforceUnBind() {
        enforceUnBind(true);
    }

    /** 强制解绑
     *
     */
    public void enforceUnBind(boolean isForce) {

        // Clears local bind state without asking the device: the native bind mode goes to 0, the
        // bind flag and stored address are cleared, then the link is dropped. Afterwards getBindId
        // returns -1 because no bound address remains.
        showMessage("强制解绑");

        getInstance().setBindMode(0);

        BleSharedPreferences.getInstance().setIsBind(false);
        BleSharedPreferences.getInstance().setBindDeviceAddr("");
        setUnConnect();
    }

    /** 第一次开启同步所有数据
     *
     */
    public void firstStartSyncHealthData() {
        showMessage("第一次同步数据");
        // Delegates the first full sync to SynchPresenter with no connection check and no status.
        synchPresenter.firstStartSyncHealthData();
    }

    /** 获取活动数据ActivityData
     */
    public ActivityData getActivityData(long time) {
        showMessage("获取活动数据ActivityData,time = " + time);
        // Looks up by exact timestamp for the bound device; callers in this class treat a null
        // result as no row.
        return DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
    }

    /** 获取单次活动数据
     */
    public SportData getActivityDataByDate(long time) {
        showMessage("获取单次活动数据");
        ActivityData stepData = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        // A row whose JSON is empty is treated as absent and gives null.
        if(stepData != null && !TextUtils.isEmpty(stepData.getActivityData())) {
            return GsonUtil.analysisJsonToObject(stepData.getActivityData(), SportData.class);
        }
        return null;
    }

    /** 获取日活动数据
     */
    public List<SportData> getActivityDataByDate(long staTime, long endTime) {
        showMessage("获取日活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByDate(getBindId(), staTime, endTime);

        // Null for no rows, otherwise the parsed rows with zero-date entries dropped by
        // getSportDataList.
        return getSportDataList(stepItemDataList);
    }

    /** 获取日活动数据
     */
    public List<SportData> getActivityDataByDay(int year, int month, int day) {
        showMessage("获取日活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        return getSportDataList(stepItemDataList);
    }

    /** 获取月活动数据
     */
    public List<SportData> getActivityDataByMonth(int year, int month) {
        showMessage("获取月活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByMonth(getBindId(), year, month);
        return getSportDataList(stepItemDataList);
    }

    /** 获取周活动数据(周参数传0)
     */
    public List<SportData> getActivityDataByWeek(int year) {
        showMessage("获取周活动数据");
        // Passes week 0 to DBHelper, which decides what week 0 selects.
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByWeek(getBindId(), year, 0);
        return getSportDataList(stepItemDataList);
    }

    /** 获取年度指定周活动数据
     */
    public List<SportData> getActivityDataByWeek(int year, int week) {
        showMessage("获取周活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByWeek(getBindId(), year, week);
        return getSportDataList(stepItemDataList);
    }

    /** 获取年活动数据
     */
    public List<SportData> getActivityDataByYear(int year) {
        showMessage("获取年活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByYear(getBindId(), year);
        return getSportDataList(stepItemDataList);
    }

    public long getActivityDataTime() {
        // Each read is logged through showMessage, so frequent polling adds a line to the common
        // log every time.
        showMessage("mActivityDataTime=" + mActivityDataTime);
        return mActivityDataTime;
    }

    /** 获取所有的活动数据
     */
    public List<SportData> getAllActivityData() {
        showMessage("获取所有活动数据");
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getAllActivityData(getBindId());

        return getSportDataList(stepItemDataList);
    }

    /** 获取所有闹钟
     */
    public List<Alarm> getAllAlarms()
    {
        showMessage("获取所有闹钟");
        // Returns null rather than an empty list when the bound device has no stored alarms.
        List<Alarm> alarms = null;
        List<AlarmNotify> alarmTemp = DBHelper.getInstance().getAllAlarms(getBindId());
        if (null != alarmTemp && alarmTemp.size() > 0) {
            alarms = new ArrayList<>();
            for (int i = 0; i < alarmTemp.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(alarmTemp.get(i).getAlarmHour());
                alarm.setAlarmMinute(alarmTemp.get(i).getAlarmMinute());
                alarm.setAlarmType(alarmTemp.get(i).getAlarmType());
                // The stored repetition value holds the switch in bit 0 and the weekdays in bits 1
                // to 7; for 0x05 the switch is on and weeks[1] is true.
                alarm.setOff_on(getOnOff(alarmTemp.get(i).getAlarmRepetitions()));
                alarm.setWeek(getWeeks(alarmTemp.get(i).getAlarmRepetitions()));
                alarm.setSync(alarmTemp.get(i).getIsSync());
                alarm.setAlarmId(alarmTemp.get(i).getAlarmId());
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** 获取所有的心率详情数据
     */
    public List<HealthHeartRateItem> getAllHealthHeartRateItem() {
        showMessage("获取所有心率详情数据");
        return DBHelper.getInstance().getAllHealthHeartRateItem(getBindId());
    }

    /** 获取所有的心率汇总数据
     */
    public List<HealthHeartRate> getAllHealthRate() {
        showMessage("获取所有心率汇总数据");
        return DBHelper.getInstance().getAllHealthHeartRate(getBindId());
    }

    /** 获取所有睡眠汇总数据
     */
    public List<healthSleep> getAllHealthSleep() {
        showMessage("获取所有睡眠数据");
        return DBHelper.getInstance().getAllHealthSleep(getBindId());
    }

    /** 获取所有的睡眠详情数据
     */
    public List<healthSleepItem> getAllHealthSleepItem() {
        return DBHelper.getInstance().getAllHealthSleepItem(getBindId());
    }

    /** 获取所有的运动汇总数据
     */
    public List<HealthSport> getAllHealthSport() {
        showMessage("获取所有运动汇总数据");
        return DBHelper.getInstance().getAllHealthSport(getBindId());
    }

    /** 获取所有运动详情数据
     */
    public List<HealthSportItem> getAllHealthSportItem() {
        showMessage("获取所有运动数据详情数据");
        return DBHelper.getInstance().getAllHealthSportItem(getBindId());
    }

    /** 获取防丢数据
     */
    public AntilostInfos getAntilostInfos() {

        showMessage("获取防丢数据");
        // Falls back to a new object for the bound id when nothing is stored; that default is not
        // saved.
        AntilostInfos infos = DBHelper.getInstance().getAntilostInfos(getBindId());
        if (infos == null) {
            infos = new AntilostInfos(getBindId());
        }
        return infos;
    }

    public long getBindId() {
        // Starts at -1, which is kept when no address is bound or the address has no UserDeivce
        // row; otherwise it is that row's id. Nearly every stored-data method calls this, so each
        // call costs a preference read and a database lookup.
        long bindId = -1;
        String bindMac = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (!TextUtils.isEmpty(bindMac)) {
            UserDeivce info = DBHelper.getInstance().getIdByMac(bindMac);
            if (info != null && info.getId() != null) {
                bindId = info.getId();
            }
        }

        return bindId;
    }

    public boolean getBindStatus() {
        showMessage("获取绑定状态");
        return BleSharedPreferences.getInstance().getIsBind();
    }


    public void getBloodPressedData() {

        showMessage("血压功能控制---获取血压数据" , MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(3);
            showMessage("获取血压数据json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP );
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }



    public boolean getBluethoothEnable() {
        // Calls enable() on the default adapter, which asks the system to switch Bluetooth on, and
        // returns whether that request was accepted rather than whether Bluetooth is already on.
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter.enable();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public Context getContext() {
        return context;
    }

    public DaoMaster getDaoMaster() {
        return DBHelper.getInstance().getDaoMaster();
    }

    public DaoSession getDaoSession() {
        return DBHelper.getInstance().getDaoSession();
    }

    public BasicInfos getDeviceByDb() {
        return DBHelper.getInstance().getBasicInfos(getBindId());
    }

    public int getDeviceInfo() {
        if (isConnectSuccess()) {
            showMessage("发送获取设备信息的命令");
            // The return value is the native result of sending the request, not the device
            // information itself.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_DEVICE_INFO);
        } else {
            showMessage("发送获取设备信息的命令失败");
            return isAvailable();
        }
    }

    public int getDisplayMode() {
        showMessage("获取屏幕模式");
        // Falls back to Constants.HORIZONTAL_SCREEN_MODE when no mode is stored for the bound
        // device.
        DisplayMode model = DBHelper.getInstance().getScreenMode(getBindId());
        if (model != null) {
            return model.getMode();
        }
        return Constants.HORIZONTAL_SCREEN_MODE;
    }

    public DoNotDisturb getDoNotDisturb() {
        // With nothing stored, returns an unsaved default built from fixed constants with the
        // switch argument false.
        DoNotDisturb doNotDisturb = DBHelper.getInstance().getDoNotDisturb(getBindId());
        if (doNotDisturb != null) {
            return doNotDisturb;
        } else {
            return new DoNotDisturb(getBindId(), false, 23, 0, 7, 0);
        }
    }

    /**
     * 获取公开出来的回调方法
     */
    public CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
        // Returns the field itself, so callers can add or remove listeners on it directly.
        return mExFunctionCallBacks;
    }

    public FindPhoneOnOff getFindPhone() {
        showMessage("获取寻找手机开关");
        // Defaults to a switched-off value for the bound id when nothing is stored; the default is
        // not saved.
        FindPhoneOnOff findPhone = DBHelper.getInstance().getFindPhone(getBindId());
        if (findPhone != null) {
            return findPhone;
        } else {
            return new FindPhoneOnOff(getBindId(), false);
        }
    }

    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        showMessage("获取第一条血压详情数据");
        return bpPresenter.getFirstHealthBloodPressedItem();
    }

    public int getFunctionInfos() {
        if (isConnectSuccess()) {
            showMessage("发送获取功能列表的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_FUNC_TABLE_USER);
        } else {
            showMessage("发送获取功能列表的命令失败");
            return isAvailable();
        }
    }

    public FunctionInfos getFunctionInfosByDb() {
        // Reads the JSON saved by addFunctionInfos; null when none has been stored.
        showMessage("从数据库中获取功能列表");
        String functionInfos = BleSharedPreferences.getInstance().getFunctionInfos();
        if (!TextUtils.isEmpty(functionInfos)) {
            return GsonUtil.analysisJsonToObject(functionInfos, FunctionInfos.class);
        }
        return null;

    }

    public int getGSensorParam() {
        if (isConnectSuccess()) {
            // Same as the zero-parameter sysEvtSet helper, written out in full.
            return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), ProtocolEvt.GET_GSENSOR_PARAM.toIndex(), 0, 0);
        } else {
            return isAvailable();
        }
    }

    public int getHRSensorParam() {
        if (isConnectSuccess()) {
            return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), ProtocolEvt.GET_HR_SENSOR_PARAM.toIndex(), 0, 0);
        } else {
            return isAvailable();
        }
    }

    public int getHandMode() {
        showMessage("获取左右手");
        HandParam handModel = DBHelper.getInstance().getHandMode(getBindId());
        // Defaults to Constants.HAND_MODE_LEFT when nothing is stored for the bound device.
        if (handModel != null) {
            return handModel.getHand();
        }
        return Constants.HAND_MODE_LEFT;
    }

    public void getHead() {
        showMessage("获取head");
        if (isConnectSuccess()) {
            // Sends an empty JSON object on the head get event; nothing is returned, so callers
            // cannot tell whether it went out.
            writeJsonData(ProtocolEvt.IBEACON_GET_HEAD);
        }
    }

    public int getHealthBloodPressedItemAvgTotalPage() {
        showMessage("查询平均血压总页数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalPage();
    }

    public int getHealthBloodPressedItemAvgTotalSize() {
        showMessage("查询平均血压总条数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalSize();
    }


    public List<HealthHeartRate> getHealthHeartRateByDate(Date startTime, Date endTime) {
        showMessage("根据日期段获取心率汇总数据");
        // Loads every heart rate summary for the bound device and filters in memory; both ends are
        // exclusive, so a record dated exactly startTime or endTime is left out. An empty list,
        // never null, comes back when nothing matches.
        List<HealthHeartRate> healthRates = getInstance().getAllHealthRate();
        List<HealthHeartRate> returnRates = new ArrayList<>();
        if (healthRates != null && healthRates.size() > 0) {
            for (int i = 0; i < healthRates.size(); i++) {
                if (healthRates.get(i).getDate().after(startTime) && healthRates.get(i).getDate().before(endTime)) {
                    returnRates.add(healthRates.get(i));
                }
            }
        }
        return returnRates;
    }


    public HealthHeartRate getHealthHeartRateByDay(int year, int month, int day) {
        showMessage("获取日心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateByDay(getBindId(), year, month, day);
    }

    public List<HealthHeartRate> getHealthHeartRateByMonth(int year, int month) {
        showMessage("获取月心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateByMonth(getBindId(), year, month);
    }

    public List<HealthHeartRate> getHealthHeartRateByWeek(int year) {
        // Week 0 is passed on to the two-argument form, which hands it to DBHelper.
        return getHealthHeartRateByWeek(year, 0);
    }

    public List<HealthHeartRate> getHealthHeartRateByWeek(int year, int week) {
        showMessage("获取周心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateByWeek(getBindId(), year, week);
    }

    public List<HealthHeartRate> getHealthHeartRateByYear(int year) {
        showMessage("获取年心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateByYear(getBindId(), year);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDate(Date startTime, Date endTime) {
        showMessage("获取日心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateItemByDate(getBindId(), startTime, endTime);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int month, int day) {
        showMessage("获取日心率详情数据");
        return DBHelper.getInstance().getHealthHeartRateItemByDay(getBindId(), year, month, day);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(int year, int month) {
        showMessage("获取月心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateItemByMonth(getBindId(), year, month);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year) {
        return getHealthHeartRateItemByWeek(year, 0);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year, int week) {
        showMessage("获取周心率详情数据");
        return DBHelper.getInstance().getHealthHeartRateItemByWeek(getBindId(), year, week);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByYear(int year) {
        showMessage("获取年心率汇总数据");
        return DBHelper.getInstance().getHealthHeartRateItemByYear(getBindId(), year);
    }

    public HealthHeartRate getHealthRate(Date datetime) {
        showMessage("根据日期获取心率详情数据");
        return DBHelper.getInstance().getHealthRate(getBindId(), datetime);
    }

    public healthSleep getHealthSleep(Date datetime) {
        showMessage("根据日期获取睡眠数据");
        return DBHelper.getInstance().getHealthSleep(getBindId(), datetime);
    }


    public List<healthSleep> getHealthSleepByDate(Date startTime, Date endTime) {
        showMessage("根据日期获取睡眠汇总数据");
        // Same in-memory filter as the heart rate version, with both bounds exclusive and an empty
        // list when nothing matches.
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        List<healthSleep> returnSleeps = new ArrayList<>();
        if (healthSleeps != null && healthSleeps.size() > 0) {
            for (int i = 0; i < healthSleeps.size(); i++) {
                if (healthSleeps.get(i).getDate().after(startTime) && healthSleeps.get(i).getDate().before(endTime)) {
                    returnSleeps.add(healthSleeps.get(i));
                }
            }
        }
        return returnSleeps;
    }

    public healthSleep getHealthSleepByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSleepByDay(getBindId(), year, month, day);
    }

    public List<healthSleep> getHealthSleepByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepByMonth(getBindId(), year, month);
    }

    public List<healthSleep> getHealthSleepByWeek(int year) {
        return getHealthSleepByWeek(year, 0);
    }

    public List<healthSleep> getHealthSleepByWeek(int year, int weekOfYear) {
        return DBHelper.getInstance().getHealthSleepByWeek(getBindId(), year, weekOfYear);
    }

    public List<healthSleep> getHealthSleepByYear(int year) {
        return DBHelper.getInstance().getHealthSleepByYear(getBindId(), year);
    }

    @Deprecated
    public List<healthSleepItem> getHealthSleepItem(Date datetime) {
        showMessage("根据日期获取睡眠详情数据");
        return DBHelper.getInstance().getHealthSleepItem(getBindId(), datetime);
    }

    public List<healthSleepItem> getHealthSleepItemByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSleepItemByDay(getBindId(), year, month, day);
    }

    public List<healthSleepItem> getHealthSleepItemByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepItemByMonth(getBindId(), year, month);
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(int year) {
        return getHealthSleepItemByWeek(year, 0);
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(int year, int week) {
        return DBHelper.getInstance().getHealthSleepItemByWeek(getBindId(), year, week);
    }

    public List<healthSleepItem> getHealthSleepItemByYear(int year) {
        return DBHelper.getInstance().getHealthSleepItemByYear(getBindId(), year);
    }

    @Deprecated
    public HealthSport getHealthSport(Date datetime) {
        showMessage("根据日期获取运动汇总数据");
        return DBHelper.getInstance().getHealthSport(getBindId(), datetime);
    }

    public List<HealthSport> getHealthSportByDate(Date startTime, Date endTime) {
        showMessage("根据日期段获取运动汇总数据");
        // Null bounds or a start after the end give null; equal bounds are still passed to
        // DBHelper.
        if (startTime == null || endTime == null || startTime.getTime() > endTime.getTime()) {
            return null;
        }

        return DBHelper.getInstance().getHealthSportByDate(getBindId(), startTime, endTime);
    }

    public HealthSport getHealthSportByDay(int year, int month, int day) {
        showMessage("获取日运动数据");
        return DBHelper.getInstance().getHealthSportByDay(getBindId(), year, month, day);
    }

    public List<HealthSport> getHealthSportByMonth(int year, int month) {
        showMessage("获取月运动数据");
        return DBHelper.getInstance().getHealthSportByMonth(getBindId(), year, month);
    }

    public List<HealthSport> getHealthSportByWeek(int year) {
        return getHealthSportByWeek(year, 0);
    }

    public List<HealthSport> getHealthSportByWeek(int year, int week) {
        showMessage("获取周运动数据");
        return DBHelper.getInstance().getHealthSportByWeek(getBindId(), year, week);
    }

    public List<HealthSport> getHealthSportByYear(int year) {
        showMessage("获取年运动数据");
        return DBHelper.getInstance().getHealthSportByYear(getBindId(), year);
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(Date datetime) {
        showMessage("根据日期获取运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItem(getBindId(), datetime);
    }

    public List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) {
        showMessage("获取日运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByDay(getBindId(), year, month, day);
    }

    public List<HealthSportItem> getHealthSportItemByMonth(int year, int month) {
        showMessage("获取月运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByMonth(getBindId(), year, month);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int year) {
        return getHealthSportItemByWeek(year, 0);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int year, int week) {
        showMessage("获取周运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByWeek(getBindId(), year, week);
    }

    public List<HealthSportItem> getHealthSportItemByYear(int year) {
        showMessage("获取年运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByYear(getBindId(), year);
    }

    public HealthHeartRate getHeartRate(Date datetime) {
        showMessage("根据日期获取心率汇总数据");
        return DBHelper.getInstance().getHeartRate(getBindId(), datetime);
    }

    public HeartRateInterval getHeartRateInterval() {
        showMessage("获取心率区间");
        HeartRateInterval interval = DBHelper.getInstance().getHeartRateInterval(getBindId());
        if (interval != null) {
            return interval;
        }
        // Falls back to a new interval object for the bound id when nothing is stored; it is not
        // saved.
        return new HeartRateInterval(getBindId());
    }

    public boolean getHeartRateItemIsUpLoad(Date datetime) {

        showMessage("根据日期获取心率详情数据是否上传");
        // Only the first item's flag is read; with no items the day counts as uploaded and true is
        // returned.
        List<HealthHeartRateItem> items = getInstance().getHeartRateItems(datetime);
        if (items != null && items.size() > 0) {
            return items.get(0).getIsUpload();
        } else {
            return true;
        }
    }

    @Deprecated
    public List<HealthHeartRateItem> getHeartRateItems(Date datetime) {
        showMessage("根据日期获取心率详情数据");
        return DBHelper.getInstance().getHealthRateItem(getBindId(), datetime);
    }

    public int getHeartRateMode() {
        showMessage("获取心率模式");
        // Reads the mode from getHeartRateModeNew, so an unset value yields the default object's
        // mode.
        return getHeartRateModeNew().getMode();
    }

    public HeartRateMode getHeartRateModeNew() {
        showMessage("获取心率模式");
        // The stored JSON wins; when it is empty a new HeartRateMode for the bound id is built but
        // not saved.
        String mode = BleSharedPreferences.getInstance().getHeartRateMode();
        HeartRateMode model;
        if (TextUtils.isEmpty(mode)) {
            model = new HeartRateMode(getBindId());
        } else {
            model = GsonUtil.analysisJsonToObject(mode, HeartRateMode.class);
        }
        return model;
    }

    public void getHidInfo() {
        showMessage("发送获取HID信息的命令");
        // Sends only when connected, and returns nothing either way.
        if (isConnectSuccess()) {
            String jsonStr = "{}";
            writeJsonData(ProtocolEvt.GET_HID_INFO);
        }
    }
    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return Protocol.getInstance().getIActivityCallBack();
    }
    public IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }
    public IWatchDialCallBack getIWatchDialCallBack() {
        return Protocol.getInstance().getIWatchDialCallBack();
    }
	
	/*
	 * 获取实时数据
	 */
	public int getLiveData() {
		if (isConnectSuccess()) {
			showMessage("发送获取实时数据的命令");
			return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_LIVE_DATA);
		}
		showMessage("发送获取实时数据的命令失败");
		return isAvailable();
	}

	/*
	 * 获取日志
	 */
	public boolean getLog() {
		if (isConnectSuccess()) {
			showMessage("获取函数日志");
			// Builds a raw frame of BaseCmdUtil.FRAME_LENGTH bytes, zero except two fixed leading
			// bytes, and pushes it with writeForce instead of the JSON or system event routes.
			// True means only that the frame was handed to BleManager.
			byte[] buff = new byte[BaseCmdUtil.FRAME_LENGTH];
			buff[0] = 0x21;
			buff[1] = 0x06;
			BleManager.getInstance().writeForce(buff);
			return true;
		}
		showMessage("获取函数日志失败");
		return false;
	}
	/*
	 * 获取配置的日志的名称
	 */
	public String getLogSaveName() {
		// Falls back to a fixed default name when no name, or an empty one, has been set.
		return TextUtils.isEmpty(mLogSaveName) ? "SolmeZa" : mLogSaveName;
	}

	/*
	 * 获取久坐
	 */
	public LongSit getLongSit() {
		showMessage("获取久坐信息");
		// Converts the database row into the entity LongSit, decoding the repetition value into
		// the switch (bit 0) and the weekdays (bits 1 to 7).
		com.solmeza.multi.nativedatabase.LongSit longSit = DBHelper
				.getInstance().getLongSit(getBindId());
		if (longSit != null) {
			LongSit longSitData = new LongSit();
			longSitData.setdId(longSit.getDId());
			longSitData.setEndHour(longSit.getEndHour());
			longSitData.setEndMinute(longSit.getEndMinute());
			longSitData.setInterval(longSit.getInterval());
			longSitData.setOnOff(getOnOff(longSit.getRepetitions()));
			longSitData.setStartHour(longSit.getStartHour());
			longSitData.setStartMinute(longSit.getStartMinute());
			longSitData.setWeeks(getWeeks(longSit.getRepetitions()));
			return longSitData;
		} else {
			// Without a stored row, returns an unsaved default built from fixed constants and the
			// all-false weekday array from getWeeks().
			return new LongSit(getBindId(), 9, 0, 20, 0, 15, false, getWeeks());
		}
	}
	/*
	 * 获取MAC地址
	 */
	public int getMacAddress() {
		if (isConnectSuccess()) {
			showMessage("获取MAC地址");
			return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_MAC_ADDR);
		}
		showMessage("获取MAC地址失败");
		return isAvailable();
	}

	/*
	 * 获取最大心率预警值
	 */
	public int getMaxHeartRateEarlyWarning() {
		// Returns the normal value from the stored EarlyWarn JSON, or 0 when nothing has been
		// stored.
		String json = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();
		if (!TextUtils.isEmpty(json)) {
			return GsonUtil.analysisJsonToObject(json, EarlyWarn.class).getNormalValue();
		} else {
			return 0;
		}
	}
	/*
	 * 获取月睡眠数据
	 */
	@Deprecated
	public List<healthSleep> getMonthHealthSleep(int currentMonth) {
		showMessage("获取月睡眠数据");
		// Produces one entry per date of the target month, using stored records where they exist
		// and zero-filled placeholders elsewhere; null comes back when no date had a stored
		// record.
		boolean isHave = false;
		List<healthSleep> mHealthSleeps = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    // Adding 24 keeps the sum positive for offsets from -24 up before the modulo. With current
	    // month 3 and currentMonth -4, (3 - 4 + 24) % 12 = 11; a result of 0 maps to 12, as with
	    // current month 12 and offset 0.
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    // With current month 3 and currentMonth -4, (12 - 3 + 4) / 12 = 1, so the previous year;
	    // with offset 0 the numerator is at most 11 and the year is unchanged.
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    // lastDay - 1 is what printDates receives together with the month calendar from
	    // Constants.getMonth.
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> date = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < date.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date.get(i));
			healthSleep mHealthSleep = null;
			// Each date scans every stored record without stopping, so when two records share a
			// date the later one in the list wins.
			for (int j = 0; j < mHealthSleeps.size(); j++) {
				healthSleep lHealthSleep = mHealthSleeps.get(j);
				if (lHealthSleep.year == calendar.get(Calendar.YEAR)
						&& lHealthSleep.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthSleep.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSleep = mHealthSleeps.get(j);
				}
			}
			if (mHealthSleep != null) {
				isHave = true;
				mHealthSleepsTemp.add(mHealthSleep);
			} else {
				// Placeholder rows carry the bind id, the date and zeros; they are only returned,
				// never saved.
				mHealthSleepsTemp.add(new healthSleep(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		// Null is returned when every date got a placeholder, so callers never receive an all-zero
		// month.
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取月运动数据
	 */
	@Deprecated
	public List<HealthSport> getMonthHealthSprort(int currentMonth) {
		// Same date layout, offset arithmetic and placeholder rule as getMonthHealthSleep, applied
		// to sport summaries.
		showMessage("获取运动月数据");
		boolean isHave = false;
		List<HealthSport> mHealthSports = ProtocolUtils.getInstance().getAllHealthSport();
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> mListDate = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < mListDate.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mListDate.get(i));
			HealthSport mHealthSport = null;
			for (int j = 0; j < mHealthSports.size(); j++) {
				HealthSport tempmHealthSport = mHealthSports.get(j);
				if (tempmHealthSport.year == calendar.get(Calendar.YEAR)
						&& tempmHealthSport.month == (calendar.get(Calendar.MONTH) + 1)
						&& tempmHealthSport.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSport = mHealthSports.get(j);
				}
			}
			if (mHealthSport != null) {
				isHave = true;
				mHealthSportsTemp.add(mHealthSport);
			} else {
				mHealthSportsTemp.add(new HealthSport(getInstance().getBindId(), false,
						getInstance().getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取运动心率月汇总数据
	 */
	public List<HealthHeartRate> getMonthHeartRate(int currentMonth) {
		// Same month layout and placeholder rule as the sleep and sport versions, applied to heart
		// rate summaries.
		showMessage("获取月心率汇总数据");
		boolean isHave = false;
		List<HealthHeartRate> mHealthHeartRates = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
	    Calendar nowCalendar = Calendar.getInstance(); // 获取系统当前年月
	    int month = (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12 == 0 ? 12 : (nowCalendar.get(Calendar.MONTH) + 1 + currentMonth + 24) % 12; // 获取多少月前/后的月份
	    int year = nowCalendar.get(Calendar.YEAR) - (12 - (nowCalendar.get(Calendar.MONTH) + 1) + (-currentMonth)) / 12;
	    int lastDay = Constants.getLastDay(year, month);
		List<Date> date = Constants.printDates(Constants.getMonth(currentMonth), lastDay - 1);
		for (int i = 0; i < date.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date.get(i));
			HealthHeartRate mHealthHeartRate = null;
			for (int j = 0; j < mHealthHeartRates.size(); j++) {
				HealthHeartRate lHealthHeartRate = mHealthHeartRates.get(j);
				if (lHealthHeartRate.year == calendar.get(Calendar.YEAR)
						&& lHealthHeartRate.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthHeartRate.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = mHealthHeartRates.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				isHave = true;
				mHealthHeartRatesTemp.add(mHealthHeartRate);
			} else {
				mHealthHeartRatesTemp.add(new HealthHeartRate(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}
	}

	/*
	 * 获取音乐控制开关状态
	 */
	public boolean getMusicControlStatus() {
		// The stored play state counts only while the music switch is on; with the switch off this
		// returns false whatever that state is.
		if (getMusicOnoff()) {
			return BleSharedPreferences.getInstance().getMusicControlStatus();
		}
		return false;
	}

	/*
	 * 获取音乐播放开关
	 */
	public boolean getMusicOnoff() {
		showMessage("获取音乐播放开关");
		// False when no switch value has been stored for the bound device.
		MusicOnoff mMusicOnoff = DBHelper.getInstance().getMusicOnoff(
				getBindId());
		if (mMusicOnoff != null) {
			return mMusicOnoff.getOnOff();
		} else {
			return false;
		}
	}

	/*
	 * 获取通知开关
	 */
	public NoticeOnOff getNotice() {
		return noticePresenter.getNotice();
	}
	/*
	 * 获取手机的设备厂商
	 */
	public String getPhoneManufacturer() {
		// Lowercased so isExtendScan can compare against its lowercase names.
		return Build.MANUFACTURER.toLowerCase();
	}
	/*
	 * 从数据库获取RealTimeHealthData
	 */
	public RealTimeHealthData getRealTimeHealthDataByDb() {
		showMessage("获取实时数据");
		return DBHelper.getInstance()
				.getRealTimeHealthData(getBindId());
	}
	
	/*
	 * 获取屏幕亮度
	 */
	public int getScreenBrightness() {
		return BleSharedPreferences.getInstance().getScreenBrightness();
	}

	/*
	 * 获取快捷方式
	 */
	public Shortcut getShortCut() {
		showMessage("获取快捷键");
		String json = BleSharedPreferences.getInstance().getShortcut();
		// An empty stored string yields a new default Shortcut rather than null.
		if (TextUtils.isEmpty(json)) {
			return new Shortcut();
		} else {
			return GsonUtil.analysisJsonToObject(json, Shortcut.class);
		}
	}
	/*
	 * 获取睡眠目标
	 */
	public int getSleepGoal() {
		showMessage("获取睡眠目标");
		// Reads user 1's sleep goal, which is 480 from the unsaved defaults when user 1 has no
		// row.
		return getUserinfos().getSleepData();
	}
	/*
	 * 根据日期获取睡眠 详情数据
	 */
	public boolean getSleepItemIsUpLoad(Date date) {
		showMessage("更新睡眠详情数据是否上传服务器");
		// Only the first item's flag counts; no items means true.
		List<healthSleepItem> mHealthSleepItems = getInstance().getHealthSleepItem(
				date);
		if (mHealthSleepItems != null && mHealthSleepItems.size() > 0) {
			return mHealthSleepItems.get(0).getIsUpload();
		} else {
			return true;
		}
	}
	/*
	 * 获取睡眠时段
	 */
	public SleepPeriod getSleepPeriod() {
		return sleepPeriodPresenter.getSleepPeriod();
	}
	/*
	 * 获取SOS开关状态
	 */
	public boolean getSos() {
		return BleSharedPreferences.getInstance().getSos();
	}
	/*
	 * 根据 日期获取活动数据
	 */
	public List<SportData> getSportDataByDate(int year, int month, int day) {
		showMessage("根据日期获取运动数据" + "year=" + year + "month=" + month + "day=" + day);
		// Unlike getSportDataList this keeps rows with a zero year, month or day; it returns null
		// when the day has no rows.
		List<ActivityData> mActivityDatas = DBHelper.getInstance().getActivityDataByDay(
				getBindId(), year, month, day);
		if (mActivityDatas != null && mActivityDatas.size() > 0) {
			List<SportData> mFSportDatas = new ArrayList<SportData>();
			for (int i = 0; i < mActivityDatas.size(); i++) {
				ActivityData mActivityData = mActivityDatas.get(i);
				SportData mSportData = GsonUtil.analysisJsonToObject(mActivityData.getActivityData(), SportData.class);
				mFSportDatas.add(mSportData);
			}
			return mFSportDatas;
		} else {
			return null;
		}
	}
	/*
	 * 根据时间获取活动数据
	 */
	public SportData getSportDataData(long time) {
		showMessage("获取活动数据SportData,time = " + time);
		SportData sportData;
		ActivityData activityData = getActivityData(time);
		if (activityData != null) {
			sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
		} else {
			sportData = null;
		}
		return sportData;
	}
	/*
	 * 获取运动目标
	 */
	public int getSportGoal() {
		showMessage("获取运动目标");
		// Reads user 1's sport goal, which is 10000 from the unsaved defaults when user 1 has no
		// row.
		return getUserinfos().getSportData();
	}
	/*
	 * 根据日期获取运动详情数据
	 */
	public boolean getSportItemIsUpLoad(Date date) {
		showMessage("根据日期获取睡眠详情数据是否上传服务器");
		List<HealthSportItem> mHealthSportItemList = getInstance().getHealthSportItem(
				date);
		if (mHealthSportItemList != null && mHealthSportItemList.size() > 0) {
			return mHealthSportItemList.get(0).getIsUpload();
		} else {
			return true;
		}
	}
	/*
	 * 获取运动模式
	 */
	public SportModeSelectBool getSportModeSelectBool() {
		showMessage("获取运动模式");
		String json = BleSharedPreferences.getInstance().getSportMode();
		if (TextUtils.isEmpty(json)) {
			return new SportModeSelectBool();
		} else {
			return GsonUtil.analysisJsonToObject(json, SportModeSelectBool.class);
		}
	}
	/*
	 * 该函数用来获取同步活动数据的状态
	 */
	public boolean getSyncActivityDataStatus() {
		showMessage("获取同步状态");
		return Protocol.getInstance().getSyncActivityDataStatus();
	}
	/*
	 * 获取单位数据
	 */
	public Units getUnits() {
		showMessage("获取单位数据");
		return unitPresenter.getUnits();
	}
	/*
	 * 获取抬腕识别
	 */
	public UpHandGestrue getUpHandGestrue() {
		showMessage("获取抬碗识别");
		// An empty stored string, as written by removeUpHandGestrue, yields a new default object.
		String json = BleSharedPreferences.getInstance().getUpHandGestrue();
		if (TextUtils.isEmpty(json)) {
			return new UpHandGestrue();
		} else {
			return GsonUtil.analysisJsonToObject(json,
					UpHandGestrue.class);
		}
	}
	/*
	 * 获取用户属性
	 */
	public Userinfos getUserinfos() {
		showMessage("获取用户信息");
		// Only user id 1 is read; when it is absent the defaults from createDefaultUserInfos come
		// back unsaved, so changes made on the returned object persist only through
		// upDataUserInfo.
		Userinfos mUserInfo = DBHelper.getInstance().getUserInfo(1);
		if (mUserInfo == null) {
			return createDefaultUserInfos();
		} else {
			return mUserInfo;
		}
	}
	/*
	 * 获取uuid
	 */
	public void getUuid() {
		showMessage("获取uuid");
		if (isConnectSuccess()) {
			writeJsonData(ProtocolEvt.IBEACON_GET_UUID);
		}
	}
	/*
	 * 获取表盘
	 */
	public WatchDial getWatchDial() {
		showMessage("获取表盘");
		String json = BleSharedPreferences.getInstance().getWatchDial();
		if (TextUtils.isEmpty(json)) {
			return new WatchDial();
		} else {
			return GsonUtil.analysisJsonToObject(json, WatchDial.class);
		}
	}
	/*
	 * 获取天气开关
	 */
	public boolean getWeatherOnOff() {
		return BleSharedPreferences.getInstance().getWeatherSwitch();
	}

	/*
	 * 获取周心率数据
	 */
	public List<HealthHeartRate> getWeekHealthHeartRate(int currentWeek) {
		showMessage("获取周心率数据");
		// Same date matching and placeholder rule as the month versions, over the dates printDates
		// builds from the calendar Constants.getWeeks returns for the offset.
		List<HealthHeartRate> mHealthHeartRates = ProtocolUtils.getInstance().getAllHealthRate();
		List<Date> mListDate = Constants.printDates(Constants.getWeeks(currentWeek), 6);
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
		boolean isHave = false;
		for (int i = 0; i < mListDate.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mListDate.get(i));
			DebugLog.d("calendars=" + calendar.get(Calendar.DAY_OF_MONTH));
			HealthHeartRate mHealthHeartRate = null;
			for (int j = 0; j < mHealthHeartRates.size(); j++) {
				HealthHeartRate lHealthHeartRate = mHealthHeartRates.get(j);
				if (lHealthHeartRate.year == calendar.get(Calendar.YEAR)
						&& lHealthHeartRate.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthHeartRate.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = mHealthHeartRates.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				isHave = true;
				mHealthHeartRatesTemp.add(mHealthHeartRate);
			} else {
				mHealthHeartRatesTemp.add(new HealthHeartRate(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}

	}
	/*
	 * 获取周睡眠数据
	 */
	public List<healthSleep> getWeekHealthSleep(int currentWeek) {
		showMessage("获取周睡眠数据");
		List<healthSleep> mHealthSleeps = getInstance().getAllHealthSleep();
		List<Date> list = Constants.printDates(Constants.getWeeks(currentWeek), 6);
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
		boolean isHave = false;
		for (int i = 0; i < list.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(list.get(i));
			healthSleep mHealthSleep = null;
			for (int j = 0; j < mHealthSleeps.size(); j++) {
				healthSleep lHealthSleep = mHealthSleeps.get(j);
				if (lHealthSleep.year == calendar.get(Calendar.YEAR)
						&& lHealthSleep.month == (calendar.get(Calendar.MONTH) + 1)
						&& lHealthSleep.day == calendar.get(Calendar.DAY_OF_MONTH)) {
					mHealthSleep = mHealthSleeps.get(j);
				}
			}
			if (mHealthSleep != null) {
				isHave = true;
				mHealthSleepsTemp.add(mHealthSleep);
			} else {
				mHealthSleepsTemp.add(new healthSleep(getBindId(), false, getBindId(), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
						calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
			}
		}
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取周运动数据
	 */
	@Deprecated
	public List<HealthSport> getWeekHealthSport(int currentWeek) {
		showMessage("获取周运动数据");
		List<HealthSport> mHealthSports = getInstance().getAllHealthSport();
		// calendar is the week calendar from Constants.getWeeks; calendar1 inside the loop is each
		// date being matched.
		Calendar calendar = Constants.getWeeks(currentWeek);
		DebugLog.d("Date=" + calendar.get(Calendar.DAY_OF_MONTH));
		List<Date> list = Constants.printDates(calendar, 6);
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
		boolean isHave = false;
		for (int i = 0; i < list.size(); i++) {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(list.get(i));
			HealthSport mHealthSport = null;
			for (int j = 0; j < mHealthSports.size(); j++) {
				HealthSport lHealthSport = mHealthSports.get(j);
				if (lHealthSport.year == calendar1.get(Calendar.YEAR)
						&& lHealthSport.month == (calendar1.get(Calendar.MONTH) + 1)
						&& lHealthSport.day == calendar1.get(Calendar.DAY_OF_MONTH)) {
					mHealthSport = mHealthSports.get(j);
				}
			}
			if (mHealthSport != null) {
				isHave = true;
				mHealthSportsTemp.add(mHealthSport);
			} else {
				mHealthSportsTemp.add(new HealthSport(getInstance().getBindId(), false, getInstance()
						.getBindId(), calendar1.get(Calendar.YEAR), (calendar1.get(Calendar.MONTH) + 1),
						calendar1.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, new Date()));
			}
		}

		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
	
	/**
	 * Bit i for i from 1 to 7 sets weeks[i - 1], and bit 0 is skipped because it holds the switch.
	 * 0x82 sets weeks[0] and weeks[6] and leaves the rest false; bits above 7 are ignored.
	 */
	public boolean[] getWeeks(int week) {
		showMessage("获取周开关");
        boolean[] weeks = new boolean[7];
        for (int i = 1; i < 8; i++) {
            if (((week >> i) & 0x01) == 0x01) {
                weeks[i - 1] = true;
            }
        }
        return weeks;
    }
	/*
	 * 获取年心率汇总数据
	 */
	public List<HealthHeartRate> getYearHealthHeartRate(int currentYear) {
		showMessage("获取年心率汇总数据");
		List<HealthHeartRate> mHealthHeartRates = getInstance().getAllHealthRate();
		Calendar calendar = Calendar.getInstance();
		// The target year is the current year plus the offset, so -1 selects last year; matches
		// are filtered from the full list and null comes back when none match.
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<HealthHeartRate> mHealthHeartRatesTemp = new ArrayList<HealthHeartRate>();
		boolean isHave = false;
		for (int i = 0; i < mHealthHeartRates.size(); i++) {
			if (mHealthHeartRates.get(i).year == year) {
				mHealthHeartRatesTemp.add(mHealthHeartRates.get(i));
				isHave = true;
			}
		}

		if (isHave) {
			return mHealthHeartRatesTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取年睡眠数据
	 */
	@Deprecated
	public List<healthSleep> getYearHealthSleep(int currentYear) {
		// Same year offset and null-when-empty rule as getYearHealthHeartRate, applied to sleep
		// summaries; getYearHealthSport below does the same for sport.
		showMessage("获取年睡眠数据");
		List<healthSleep> mHealthSleeps = getInstance().getAllHealthSleep();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<healthSleep> mHealthSleepsTemp = new ArrayList<healthSleep>();
		boolean isHave = false;
		for (int i = 0; i < mHealthSleeps.size(); i++) {
			healthSleep mHealthSleep = mHealthSleeps.get(i);
			if (mHealthSleep.year == year) {
				mHealthSleepsTemp.add(mHealthSleeps.get(i));
				isHave = true;
			}
		}
		if (isHave) {
			return mHealthSleepsTemp;
		} else {
			return null;
		}
	}
	/*
	 * 获取年运动数据
	 */
	@Deprecated
	public List<HealthSport> getYearHealthSport(int currentYear) {
		showMessage("获取年运动数据");
		List<HealthSport> mHealthSports = getInstance().getAllHealthSport();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) + currentYear;
		List<HealthSport> mHealthSportsTemp = new ArrayList<HealthSport>();
		boolean isHave = false;
		for (int i = 0; i < mHealthSports.size(); i++) {
			HealthSport mHealthSport = mHealthSports.get(i);
			if (mHealthSport.year == year) {
				mHealthSportsTemp.add(mHealthSports.get(i));
				isHave = true;
			}

		}

		if (isHave) {
			return mHealthSportsTemp;
		} else {
			return null;
		}
	}
    
    public IGetLiveDataCallback getiGetLiveDataCallback() {
        return iGetLiveDataCallback;
    }

  

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context)
    {
        init(context, true);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context, boolean isLogAll)
    {
        DebugLog.d("sdk init ..., version is 1.0.29");
        // Stored first because later steps, and methods such as getSwitchStatus, is24 and
        // deleteTodayData, read the context from this field.
        this.context = context;
        // The scanner, connection manager and preference store are set up before anything reads
        // them; setBindMode below already needs BleSharedPreferences.
        BleScanTool.getInstance().init(context);
        BleManager.getInstance().init(context);
        BleSharedPreferences.getInstance().init(context);
        // Enables the native callbacks before the bind mode is restored.
        Protocol.getInstance().callBackEnable();
        // Restores the native bind mode from the stored bind flag: 1 when bound, 0 otherwise.
        setBindMode(BleSharedPreferences.getInstance().getIsBind() ? 1 : 0);
        initPresenter();
        // 开启蓝牙连接的后台Service
        context.startService(new Intent(context, BleConnectService.class));
        // Both services are started with startService, which the platform rejects with
        // IllegalStateException on newer releases when the app is in the background, so init needs
        // the app in the foreground there.
        context.startService(new Intent(context, TimeZoneService.class));
        // 如果蓝牙链接断开,则进行重连接
        isReconnect();
        // SPUtils receives the same context through a static field.
        SPUtils.context = context;
        // The blood pressure presenter is created last, after isReconnect, so every bpPresenter
        // method depends on init having finished.
        bpPresenter = new HealthBloodPressedPresenter();
        EventStat.onInit();
    }
    
    /**
     * 判断是否是24小时制
     * 
     * @return true是，false否
     */
    public boolean is24()
    {
        showMessage("是否是24小时制");
        // Reads the raw TIME_12_24 system setting, which is null when the user never chose a
        // format; then this returns false where is24HourFormat could return true from the locale.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return "24".equals(timeFormat);
    }
    
    /**
     * 判断是否是24小时格式
     * 
     * @return true是，false否
     */
    public boolean is24HourFormat()
    {
        showMessage("是否是24小时格式");
        // DateFormat.is24HourFormat falls back to the locale default when the system setting is
        // unset.
        return DateFormat.is24HourFormat(context);
    }
    
    /**
     * 判断蓝牙是否可用，主要是扫描设备前判断
     * 
     * @return -1：未打开，-2：未连接，0：可用
     */
    public int isAvailable()
    {
        // Power is checked before the link: off gives -1 even if BleManager still reports a
        // connection, on but unconnected gives -2, otherwise 0. Most command methods return this
        // when they skip sending.
        if (!BleScanTool.getInstance().isBluetoothOpen())
        {
            return BLUETOOTH_NOT_OPEN;
        }
        else if (BleManager.getInstance() != null && !BleManager.getInstance().isDeviceConnected())
        {
            return DEVICE_NOT_CONNECT;
        }
        return SUCCESS;
    }

   
    /**
     * 判断蓝牙是否已连接
     * 
     * @return true已连接, false未连接
     */
    public boolean isBluetoothConnection()
    {
        // True only when isAvailable returns 0, so Bluetooth must be on and a device connected.
        return ProtocolUtils.SUCCESS == isAvailable();
    }

   

    /**
     * 判断蓝牙是否打开
     * 
     * @return 0：已打开，-1：未打开
     */
    public int isBluetoothOpen()
    {
    	  showMessage("判断蓝牙是否打开");
        if (!BleScanTool.getInstance().isBluetoothOpen())
        {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    /**
     * 判断蓝牙是否连接成功
     */
    public boolean isConnBluetoothSuccess()
    {
        // A separate BleManager check from isDeviceConnected; scanDevices uses this one to decide
        // whether to drop the link before scanning.
        return BleManager.getInstance().isConnBluetoothSuccess();
    }

    /**
     * 判断当前设备是否连接成功
     * 
     * @return true成功，false失败
     */
    public boolean isConnectSuccess()
    {
        // The gate used by nearly every command method; it asks only BleManager's device state,
        // not whether Bluetooth is on.
        return BleManager.getInstance().isDeviceConnected();
    }

    
  
    
   
    /**
     * 判断是否已连接
     * 
     * @return true已连接，false未连接
     */
    public boolean isDeviceConnected()
    {
        return BleManager.getInstance().isDeviceConnected();
    }

    /**
     * 判断是否保存了心率模式
     * 
     * @return true保存,false没有保存
     */
    public boolean isHeartRateModeSaved()
    {
        showMessage("是否保存了心率模式");
        return DBHelper.getInstance().isHeartRateModeSaved(getBindId());
    }

    /**
     * 判断根据时间显示的界面是不是24小时制
     * 
     * @return true 24小时制，false 12小时制
     */
    public boolean isIsShowNormalTimeFormat()
    {
        return is24HourFormat();
    }

    
   
    /**
     * @return 判断是否正在扫描
     */
    public boolean isScanning()
    {
        return sTool.isScanning();
    }
    
    
    /**
     * 查询某天数据是否上传
     * 
     * @param data
     * @return true上传，false没有上传
     */
    public boolean isSportDataUpLoad(long data)
    {

        // False when no activity row exists for that exact stamp, otherwise the upload flag read
        // from its JSON.
        ActivityData activityData = DBHelper.getInstance().getActivityDataByDate(getBindId(), data);
        if (activityData != null)
        {

            SportData sportdata = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            return sportdata.isUpLoad();
        }
        return false;

    }
    
    
    
    
    /**
     * 判断设备是否支持时间线
     * 
     * @return true支持，false不支持
     */
    public boolean isSupportTimeLine()
    {
        // False until addFunctionInfos has stored a function table.
        FunctionInfos functionInfos = getFunctionInfosByDb();
        if (functionInfos != null)
        {
            return functionInfos.isTimeLine();
        }
        return false;
    }
    
    /**
     * 判断是否保存了单位数据
     * 
     * @return true保存,false没有保存
     */
    public boolean isUintsSaved()
    {
        showMessage("是否已保存单位数据");
        return DBHelper.getInstance().isUnitsSaved(getBindId());
    }
    
    /**
     * 判断是否保存过抬腕识别
     * 
     * @return true保存,false没有保存
     */
    public boolean isUpHandSaved()
    {
        showMessage("查看是否保存过抬碗识别");
        // 数据库查询设备ID,查看是否保存
        return DBHelper.getInstance().isUpHandSaved(getBindId());
    }
    
    
    /**
     * 一键删除今日数据
     */
    public void oneKeyDeleteTodayData()
    {
        // Today's parts come from TimeUtils and are turned into local midnight; Calendar months
        // are zero-based, hence month - 1.
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0, 0, 0);
        // Milliseconds are cleared as well, so the Date is exactly midnight for the date-based
        // deletes that follow.
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        // 删除实时运动数据
        deleteHealthSport(date);
        // 删除运动数据
        deleteHealthSportItem(date);
        // 删除睡眠数据
        deleteHealthSleep(date);
        // 删除睡眠明细数据
        deleteHealthSleepItem(date);
        // 删除心率数据
        deleteHeartRate(date);
        // 删除心率明细数据
        deleteHealthRateItem(date);

        // 删除活动数据
        deleteActivityDataByDay(year, month, day);
        // 删除血压数据
        deleteHealthBloodPressed(date);
        // 删除血压明细数据
        deleteHealthBloodPressedItem(date);
        // 删除用户信息
        deleteUserInfo();

        // Runs after the user row is deleted, resetting stored preference state as the final step.
        BleSharedPreferences.getInstance().onkeyReset();
    }
    
    /**
     * 一键同步活动数据
     * 
     * @return 开始结果
     */
    public int oneKeyStartSyncActivityData()
    {
        if (isConnectSuccess())
        {
            showMessage("一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // The one-key flag is saved before the activity count request is sent, and stays set
            // even if that request fails.
            BleSharedPreferences.getInstance().setOneKeyStartSyncActivityData(true);
            return setGetActivityCount();
        }
        else
        {
            showMessage("一键同步活动数据失败", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }
    
    public List<HealthBloodPressed> queryAllHealthBloodPressed()
    {
        showMessage("获取所有的血压数据汇总数据");
        return bpPresenter.queryAllHealthBloodPressed();
    }

    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem()
    {
        showMessage("查询所有的血压详情数据");
        return bpPresenter.queryAllHealthBloodPressedItem();
    }

    
 
    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg()
    {
        showMessage("查询所有的平均血压数据");
        return bpPresenter.queryAllHealthBloodPressedItemsAvg();
    }

    /**
     * 血压校准---查询血压校准结果
     */
    public void queryBloodPressedCalibrationResult()
    {
        showMessage("血压校准---查询血压校准结果", MessageType.TYPE_BP);
        if (isConnectSuccess())
        {
            // BPCalibration code 2 is a query here, while setBloodPressedCalibrationCmd sends code
            // 1 with pressure values; nothing is sent when disconnected.
            BPCalibration cal = new BPCalibration(2);
            showMessage("血压校准json = " + GsonUtil.toJson(cal), MessageType.TYPE_BP);
            writeJsonData(cal, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }
    
    public HealthBloodPressed queryHealthBloodPressedByDate(Date date)
    {
        showMessage("根据日期获取血压数据汇总数据");
        return bpPresenter.queryHealthBloodPressedByDate(date);
    }
    
   
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month)
    {
        showMessage("查询一月的平均血压数据,year = " + year + ",month = " + month);
        return bpPresenter.queryHealthBloodPressedItemAvgByMonth(year, month);
    }

    
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int week)
    {
        showMessage("查询一周的平均血压数据,week = " + week);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(week);
    }


   
    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay,
            int eYear, int eMonth, int eDay)
    {
        showMessage("查询一周的平均血压数据,sYear = " + sYear + ",sMonth = " + sMonth + ",sDay = " + sDay + ",eYear = "
                + eYear + ",eMonth = " + eMonth + ",eDay = " + eDay);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(sYear, sMonth, sDay, eYear, eMonth, eDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date startDate, Date endDate)
    {
        showMessage("查询一周的平均血压数据,startDate = " + startDate + ",endDate = " + endDate);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startDate, endDate);
    }

  
    
    /**
     * 获取最后一次的血压详情数据
     * 
     * @return
     */
    public HealthBloodPressedItem queryHealthBloodPressedItemLast()
    {
        showMessage("查询最近一次的血压详情数据");
        return bpPresenter.queryHealthBloodPressedItemLast();
    }

    /**
     * 查询某一天的血压详情数据
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day)
    {
        showMessage("查询某一天的血压详情数据,year = " + year + ",month = " + month + ",day =" + day);
        return bpPresenter.queryHealthBloodPressedItemsByDay(year, month, day);
    }

    /**
     * 重新连接
     */
    public void reConnect()
    {
    	showMessage("重新连接");
        // Needs Bluetooth on and a stored bind address; unlike isReconnect it checks the address
        // rather than the bind flag.
        if (isBluetoothOpen() == SUCCESS)
        {
            String macAdress = BleSharedPreferences.getInstance().getBindDeviceAddr();
            if (!TextUtils.isEmpty(macAdress))
            {
            	showMessage("重新连接,macAddress = " + macAdress);
                BleManager.getInstance().reConnect();
            }
        }
    }
    
    /**
     * 重启设备
     * 
     * @return 成功还是失败
     */
    public int reStartDevice()
    {
        if (isConnectSuccess())
        {
            showMessage("发送重启设备命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.REBOOT_CMD);
        }
        else
        {
            showMessage("发送重启设备命令失败");
            return isAvailable();
        }
    }
    
   
    public int realTimeSensorDataStatus(RealTimeSensorDataStatus status)
    {
        if (isConnectSuccess())
        {
            showMessage("控制实时传感器数据");
            return ProtocolSetCmd.getInstance().ProtocolRealTimeSensorDataStatus(status);
        }
        else
        {
            showMessage("控制实时传感器数据失败");
            return isAvailable();
        }
    }
    
    public void removeCommissionCallBack(CommissionCallBack commissionCallBack)
    {
        Protocol.getInstance().removeCommissionCallBack(commissionCallBack);
    }
    
    public void removeExFunctionCallBack(IExFunctionCallBack funCallBack)
    {
        // Null and unregistered listeners are skipped; remove would leave the list unchanged for
        // them anyway.
        if ((funCallBack != null) && mExFunctionCallBacks.contains(funCallBack))
        {
            mExFunctionCallBacks.remove(funCallBack);
        }
    }
    
   

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack)
    {
        Protocol.getInstance().removeIActivityCallBack(iActivityCallBack);
    }
    
    
    /**
     * 删除绑定码回调
     */
    public void removeIBindCodeCallBack()
    {
        Protocol.getInstance().removeIBindCodeCallBack();
    }
    
  
    /**
     * 删除快捷方式回调
     */
    public void removeIShortCutCallBack()
    {
        Protocol.getInstance().removeIShortCutCallBack();
    }

    public void removeISynConfigCallBack()
    {
        // Clearing is done by registering null as the sync config callback in Protocol.
        Protocol.getInstance().setISynConfigCallBack(null);
    }

    
   
    /**
     * 删除手表表盘回调
     */
    public void removeIWatchDialCallBack()
    {
        Protocol.getInstance().removeIWatchDialCallBack();
    }
    
   
    /**
     * 移除回调
     * 
     * @param bleCallback
     *            监听器
     */
    public void removeListener(AppBleListener bleCallback)
    {
        BleManager.getInstance().removeListener(bleCallback);
    }
    
    /**
     * 取消蓝牙的回调方法
     * 
     * @param callBack
     *            检听器
     */
    public void removeProtocalCallBack(ProtocalCallBack callBack)
    {
        Protocol.getInstance().removeCallBack(callBack);
    }

    /**
     * 移除扫描设备的监听器
     * 
     * @param scanDeviceListener
     *            监听器
     */
    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener)
    {
        sTool.removeScanDeviceListener(scanDeviceListener);
    }

    /**
     * 手动删除抬腕识别
     */
    public void removeUpHandGestrue()
    {
        showMessage("移除抬碗识别");
        // Writes an empty string, which getUpHandGestrue treats as unset; addUpHandGestrue cannot
        // do this since it ignores empty input.
        BleSharedPreferences.getInstance().setUpHandGestrue("");
    }
    
    
    public void resetOffset()
    {
        // Resets the sport, heart rate and blood pressure offset indexes to 0 and records the
        // current time as an int; the formatted time must be digits only and fit an int, or
        // Integer.parseInt throws NumberFormatException.
        BleSharedPreferences.getInstance().setSportOffsetIndex(0);
        BleSharedPreferences.getInstance().setHeartRateOffsetIndex(0);
        BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(0);
        int time = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        BleSharedPreferences.getInstance().setSaveTime(time);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices()
    {
        return scanDevices(true);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices(boolean enable)
    {
        // A manufacturer match from isExtendScan gives 15000, otherwise 12000, as the timeout
        // argument.
        return scanDevices(enable, isExtendScan() ? 15000 : 12000);
    }

    /**
     * 扫描设备
     * 
     * @return 返回的状态码
     */
    public int scanDevices(boolean enable, long timeout)
    {
        // 获得手机硬件基本信息
        StringBuilder logBuilder = new StringBuilder();
        // Phone brand, model, system version and the requested scan state are logged to the
        // connection log before any check.
        logBuilder.append("扫描设备的基本信息: ");
        logBuilder.append("手机品牌 = ").append(PhoneSystemUtil.getPhoneDeviceBrand());
        logBuilder.append(" , ");
        logBuilder.append("手机型号 = ").append(PhoneSystemUtil.getPhoneSystemModel());
        logBuilder.append(" , ");
        logBuilder.append("Android系统版本 = ").append(PhoneSystemUtil.getPhoneSystemVersion());
        logBuilder.append(" , 扫描状态 = ").append(enable ? "启动扫描" : "停止扫描");
        showMessage(logBuilder.toString(), MessageType.TYPE_BLUETHOOTH_CONNECT);

        // The scanner is touched only when BLE is supported and on; the status returned below is
        // computed again after the scan call.
        if (checkBluethoothIsAvailable())
        {

            // Starting a scan while connected drops the link first, so scanning for a device ends
            // the current session; stopping a scan leaves the link alone.
            if (BleManager.getInstance().isConnBluetoothSuccess() && enable)
            {
                showMessage("设备已经被连接，强制断线", MessageType.TYPE_BLUETHOOTH_CONNECT);
                BleManager.getInstance().disconnectBluethoothConnection();
            }

            // Restricts the scan to devices advertising RX_SERVICE_UUID and passes the timeout
            // through unchanged.
            sTool.scanLeDeviceByService(enable, RX_SERVICE_UUID, timeout);

        }
        // Returns -3 without BLE, -1 with Bluetooth off, otherwise 0; whether a device is
        // connected does not affect it.
        return checkBluethoothConection();
    }

    /**
     * 压缩并发送日志文件
     * 
     * @param context
     * @param listener
     */
    public void sendLog(final Context context, final SendLogListener listener)
    {
    	showMessage("发送本地log日志");
        // Any previous archive at the external storage root is deleted before zipping again, so
        // the share step attaches the new one.
        String destZip = "/logzip";
        File file = new File(Environment.getExternalStorageDirectory() + destZip);
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            XZip zz = new XZip();
            // The callback runs when XZip reports completion: it notifies the listener first, then
            // opens a share chooser for a mail message with the archive attached.
            zz.OnZip(new XZip.Zip()
            {
                @Override
                public void onFinish()
                {
                    // 压缩完成后通知监听器，并通过邮件发送压缩文件
                    listener.onFinish();
                    String path = "logzip";
                    File zip = new File(Environment.getExternalStorageDirectory(), path);
                    String[] tos =
                    { "logs@device-maker.example" };
                    Intent email = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type makes the chooser offer mail apps.
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, tos);
                    email.putExtra(Intent.EXTRA_SUBJECT, "android_log");
                    email.putExtra(Intent.EXTRA_TEXT, "日志");
                    // 附件
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
                    context.startActivity(Intent.createChooser(email, "Select Application"));

                }
            });

            // Zips LogUtil.APP_ROOT_PATH into the same path deleted above; exceptions thrown here
            // are only printed.
            zz.ZipFolder(LogUtil.APP_ROOT_PATH, android.os.Environment.getExternalStorageDirectory() + destZip);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 记录手环的sport数据上一次同步的时间
     * 
     * @param time
     *            记录的时间
     */
    public void setActivityDataTime(long time)
    {
        mActivityDataTime = time;
    }
    
    /**
     * 设置闹钟，列表为空时重置设备上的10个闹钟
     * 
     * @param list
     *            集合
     * @return 发送是否成功
     */
    public int setAlarm(List<Alarm> list)
    {
        // Rewrites the whole alarm set: the device's alarms are cleaned first, then either the
        // passed list or, for null or empty input, ten placeholders are sent, and
        // ProtocolSetAlarmEnd closes the sequence and supplies the return code.
        if (isConnectSuccess())
        {
            showMessage("设置闹钟");

            // 清除闹钟
            ProtocolSetCmd.getInstance().ProtooclCleanAlarm();

            // 全部不重复的星期设置
            boolean[] week = new boolean[7];
            // All-false weekday array used by both branches to build an off repetition value with
            // AlarmNotify.tobyte(week, false).
            for (int i = 0; i < week.length; i++)
            {
                week[i] = false;
            }

            // 先关闭设备上已保存的闹钟，再重新发送传入的闹钟
            if ((list != null) && (list.size() > 0))
            {
                // Every stored alarm is resent with that off value before the database is cleared,
                // so old alarms left out of the new list get the off value on the device.
                List<AlarmNotify> allAlarms = DBHelper.getInstance().getAllAlarms(getBindId());
                if ((allAlarms != null) && (allAlarms.size() > 0))
                {
                    for (AlarmNotify alarm : allAlarms)
                    {
                        alarm.setAlarmRepetitions(AlarmNotify.tobyte(week, false));
                        ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarm);
                    }
                }
                // Database rows are replaced by the passed alarms, each stored with isSync true
                // and the same values just sent.
                DBHelper.getInstance().clearAlarms();
                for (Alarm alarm : list)
                {
                    AlarmNotify alarmNotify = new AlarmNotify();
                    alarmNotify.setDId(getBindId());
                    alarmNotify.setIsSync(true);
                    alarmNotify.setAlarmId(alarm.getAlarmId());
                    alarmNotify.setAlarmHour(alarm.getAlarmHour());
                    alarmNotify.setAlarmMinute(alarm.getAlarmMinute());
                    // Status and snooze duration are fixed values for every alarm taken from the
                    // list.
                    alarmNotify.setAlarmStatus(85);
                    alarmNotify.setAlarmSnoozeDuration(0);
                    alarmNotify.setAlarmType(AlarmNotify.getType(alarm.getAlarmType()));
                    alarmNotify.setAlarmRepetitions(AlarmNotify.tobyte(alarm.getWeek(), alarm.isOff_on()));
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                    DBHelper.getInstance().addAlarm(alarmNotify);
                }

                // 结束设置闹钟
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }
            else
            {
                // Ids 1 to 10 are each sent once with fixed fields and the off repetition value;
                // the stored alarms are then cleared.
                for (int i = 1; i <= 10; i++)
                {
                    // 如果传过来的集合为空
                    AlarmNotify notify = new AlarmNotify(getBindId(), i, false, 170, 7, 8, 30,
                            AlarmNotify.tobyte(week, false), 0);
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(notify);
                }
                DBHelper.getInstance().clearAlarms();
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }

        }
        else
        {
            showMessage("设置闹钟失败");
            return isAvailable();
        }

    }

    /**
     * 设置防丢属性
     * 
     * @param antlostType
     *            防丢模式
     * @return 设置结果
     */
    public int setAntilost(int antlostType)
    {
        if (isConnectSuccess())
        {
            showMessage("设置防丢");
            // Stores the new mode with both delay fields fixed at 2 before sending, so the row is
            // saved even if the send then fails.
            AntilostInfos my = new AntilostInfos();
            my.setDId(getBindId());
            my.setMode(antlostType);
            my.setAnti_disconnect_delay(2);
            my.setAnti_delay(2);
            DBHelper.getInstance().addAntilostInfos(my);
            return ProtocolSetCmd.getInstance().ProtocolSetAntiLoast(my);
        }
        else
        {
            showMessage("设置防丢失败");
            return isAvailable();
        }
    }
    
    /**
     * 绑定设备
     * 
     * @param obj
     */
    public int setBind(DeviceBind obj)
    {
        if (isConnectSuccess())
        {
            showMessage("绑定设备,obj = " + obj.toString());
            // Resets Protocol's reboot field and device flag before the bind request, so values
            // left from an earlier attempt do not carry over.
            Protocol.getInstance().reboot = 0;
            Protocol.getInstance().getDeviceSuccess = false;

            final int writeJsonData = writeJsonData(obj, ProtocolEvt.BIND_CMD_REQUEST);
            // A non-success code is reported to EventStat and still returned to the caller.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(writeJsonData))

            {
                EventStat.onBindFailed("error:" + writeJsonData);
            }

            return writeJsonData;
        }
        else
        {
            showMessage("绑定设备失败");
            return isAvailable();
        }

    }

    /**
     * 绑定设备
     */
    public void setBind() {
        // Clears the refused flag and the stored bind result, then hands the attempt to
        // RetryBindTimer; nothing here checks the connection.
        showMessage("\u7ed1\u5b9a\u8bbe\u5907\uff0c\u9ed8\u8ba4\u65b9\u5f0f");
        isRefused = false;
        BleSharedPreferences.getInstance().setBindCmdRequestResult(false);
        RetryBindTimer.startBind();
    }


    public int setBindAuth(int[] authCode) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u7ed1\u5b9a\u786e\u8ba4\u547d\u4ee4");
            BindAuth bindAuth = new BindAuth(authCode);
            // The auth code JSON is saved before the write, whatever the write's result.
            BleSharedPreferences.getInstance().setBindAuthCode(GsonUtil.toJson(bindAuth));
            return writeJsonData(bindAuth, ProtocolEvt.BIND_CMD_AUTH);
        } else {
            showMessage("\u53d1\u9001\u7ed1\u5b9a\u786e\u8ba4\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置绑定模式
     */
    public void setBindMode(int bindMode) {
        showMessage("\u8bbe\u7f6e\u7ed1\u5b9a\u6a21\u5f0f" + bindMode);
        // init passes 1 when the stored bind flag is set and 0 otherwise; enforceUnBind passes 0.
        Protocol.getInstance().SetMode(bindMode);
    }

    public void setBleListener(AppBleListener listener) {
        BleManager.getInstance().setBleListener(listener);
    }

    public void setBloodPressedCalibrationCmd(int diastolicPressure, int systolicPressure) {
        showMessage("\u8bbe\u7f6e\u8840\u538b\u6821\u51c6---\u8bbe\u7f6e\u8840\u538b\u6821\u51c6", MessageType.TYPE_BP);
        if (!isConnectSuccess()) {
            return;
        }
        // BPCalibration takes code 1 with systolic before diastolic, the reverse of this method's
        // parameter order.
        BPCalibration bpCalibration = new BPCalibration(1, systolicPressure, diastolicPressure);
        showMessage("PROTOCOL ===> \u8840\u538b\u6821\u51c6json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
        writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
    }

    /**
     * 设置电话提醒
     */
    public int setCallEvt(String number, String name) {
        showMessage("\u8bbe\u7f6e\u7535\u8bdd\u63d0\u9192");
        if (!isConnectSuccess()) {
            return isAvailable();
        }
        // Both strings become UTF-8 bytes before ProtocolSetCmd builds the call reminder.
        return ProtocolSetCmd.getInstance().ProtocolSetCallEvt(ByteDataConvertUtil.StringToByte(number, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE));
    }

    /** 设置是否可以自动重连 */
    public void setCanConnect(boolean isCanConnect){
        showMessage("\u8bbe\u7f6e\u662f\u5426\u53ef\u4ee5\u81ea\u52a8\u91cd\u8fde");
        // Only the preference is stored; nothing is sent to the device.
        BleSharedPreferences.getInstance().setIsCanConnect(isCanConnect);
    }

    /** 设置手表时间 */
    public int setClock() {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u65f6\u95f4");
            // Builds the clock from the phone's current time through getCurrentClock(true) and
            // sends it.
            SystemClock mSystemClock = new SystemClock().getCurrentClock(true);
            return ProtocolSetCmd.getInstance().ProtocolSetTime(mSystemClock);
        } else {
            showMessage("\u8bbe\u7f6e\u65f6\u95f4\u5931\u8d25");
            return isAvailable();
        }

    }

    public void setCommissionCallBack(CommissionCallBack commissionCallBack){
        BleManager b= BleManager.getInstance();
        // Registers the callback with Protocol, handing over the BleManager instance along with
        // it.
        Protocol.getInstance().setCommissionCallBack(commissionCallBack,b);
    }

    /**
     * 设置手机的连接事件
     */
    public int setConnect() {
        showMessage("\u8bbe\u7f6e\u8fde\u63a5\u547d\u4ee4");
        // Sent without a connection check, unlike most set commands; setDisConnect below does the
        // same.
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_CONNECT);
    }

    public void setCustomAntiLostPara(int intervalTime, int rssiThreshold)
    {
        // The three break conditions default to 0.
        setCustomAntiLostPara(intervalTime,rssiThreshold,0,0,0);
    }

    public void setCustomAntiLostPara(int timeThreshold, int rssiThreshold, int rssiAndTimerCouldBreakAntiLost, int rssiCouldBreakAntiLost, int timerCouldBreakAntiLost)
    {
        if(!isConnectSuccess())
        {
            return;
        }

        // Raw frame: timeThreshold and rssiThreshold are cut to one byte each, and the three break
        // values are sent low byte first, so 300 becomes 0x2C then 0x01; values above 65535 lose
        // their upper bits.
        byte value[] = BaseCmdUtil.createCmd((byte) 0x3, (byte) 0xE1, new byte[]{(byte) timeThreshold, (byte) rssiThreshold, (byte) rssiAndTimerCouldBreakAntiLost, (byte) (rssiAndTimerCouldBreakAntiLost>>8), (byte) rssiCouldBreakAntiLost, (byte) (rssiCouldBreakAntiLost>>8), (byte) timerCouldBreakAntiLost, (byte) (timerCouldBreakAntiLost>>8)});
        BleManager.getInstance().write(value);
    }

    public void setCustomAntiLostSwitch(boolean onOff)
    {
        if(!isConnectSuccess())
        {
            return;
        }

        // A single payload byte: 1 for on, 0 for off.
        byte value[] = BaseCmdUtil.createCmd((byte) 0x3, (byte) 0xE2, onOff ? (byte)0x01 : (byte)0x00);
        BleManager.getInstance().write(value);
    }

    /**
     * 发送恢复默认设置的命令
     */
    public int setDefaultConfig() {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u6062\u590d\u9ed8\u8ba4\u8bbe\u7f6e\u7684\u547d\u4ee4");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_CMD_DEFAULT_CONFIG);
        } else {
            showMessage("\u53d1\u9001\u6062\u590d\u9ed8\u8ba4\u8bbe\u7f6e\u7684\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置默认的单位和显示格式
     */
    public void setDefaultUnit() {
        showMessage("\u8bbe\u7f6e\u9ed8\u8ba4\u5355\u4f4d");
        // Delegates to the unit presenter with no connection check.
        unitPresenter.setDefaultUnit();
    }

    /**
     * 设置手机的断开事件
     */
    public int setDisConnect() {
        showMessage("\u8bbe\u7f6e\u65ad\u5f00\u4e8b\u4ef6");
        // Sends the disconnect event without checking the connection.
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_DISCONNECT);
    }

    /** 设置屏幕模式 */
    public int setDisplayMode(int mode){
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5c4f\u5e55\u6a21\u5f0f");
            // Saves the mode for the bound device before sending; getDisplayMode reads it back.
            DisplayMode mDisplayMode = new DisplayMode(getBindId(), mode);
            DBHelper.getInstance().addScreenMode(mDisplayMode);
            return ProtocolSetCmd.getInstance().ProtocolSetDispLayMode(mDisplayMode);
        } else {
            showMessage("\u8bbe\u7f6e\u5c4f\u5e55\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置勿扰模式提醒
     */
    public int setDisturbMode(DoNotDisturb mDoNotDisturb) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u52ff\u6270\u6a21\u5f0f" + GsonUtil.toJson(mDoNotDisturb));
            // Overwrites the object's device id with the bound id, stores it, then sends; the
            // stored row stays even if the send fails.
            mDoNotDisturb.setDId(getBindId());
            DBHelper.getInstance().addDoNotDisturb(mDoNotDisturb);
            return ProtocolSetCmd.getInstance().ProtocolSetDoNotDisturb(mDoNotDisturb);
        } else {
            showMessage("\u8bbe\u7f6e\u52ff\u6270\u6a21\u5f0f\u5931\u8d25" + GsonUtil.toJson(mDoNotDisturb));
            return isAvailable();
        }
    }

    public void setExFunctionCallBack(IExFunctionCallBack back){
        if(back != null && !mExFunctionCallBacks.contains(back))
            mExFunctionCallBacks.add(back);
    }

    public int setFindPhone(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u5bfb\u627e\u624b\u673a\u5f00\u5173\u7684\u547d\u4ee4");
            FindPhoneOnOff mFindPhoneOnOff = new FindPhoneOnOff(getBindId(), onOff);
            DBHelper.getInstance().addFindPhone(mFindPhoneOnOff);
            return ProtocolSetCmd.getInstance().ProtocolSetFindPhoneOnOff(mFindPhoneOnOff);
        } else {
            showMessage("\u53d1\u9001\u5bfb\u627e\u624b\u673a\u5f00\u5173\u7684\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    /** 设置G sensor参数 */
    public int setGSensorParam(GsensorParam mGSensorParam){
        if(isConnectSuccess()){
            // The G-sensor, heart rate sensor and motor parameters all go out as JSON on
            // VBUS_EVA_NONE, and none of them is stored locally.
            return writeJsonData(mGSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    /**
     * 获取手表活动总数命令
     * JSON 字符
     */
    public int setGetActivityCount() {
        if(isConnectSuccess()){
            showMessage("\u8bbe\u7f6e\u83b7\u53d6\u6d3b\u52a8\u603b\u6570\u547d\u4ee4", MessageType.TYPE_SYNC_HEALTH);
            return writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        }else{
            showMessage("\u8bbe\u7f6e\u83b7\u53d6\u6d3b\u52a8\u603b\u6570\u547d\u4ee4\u5931\u8d25", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }

    /** 设置心率传感器参数 */
    public int setHRSensorParam(HrSensorParam mHrSensorParam){
        if(isConnectSuccess()){
            return writeJsonData(mHrSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    /** 设置左右手 */
    public int setHandMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5de6\u53f3\u624b");
            HandParam mHandParam = new HandParam(getBindId(), mode);
            // Stored before sending, so getHandMode reports the new hand even if the send fails.
            DBHelper.getInstance().addHandMode(mHandParam);
            return ProtocolSetCmd.getInstance().ProtocolSetHandParam(mHandParam);
        } else {
            showMessage("\u8bbe\u7f6e\u5de6\u53f3\u624b\u5931\u8d25" + GsonUtil.toJson(mode));
            return isAvailable();
        }
    }

    /**
     * 设置心率区间
     */
    public int setHeartRateInterval(HeartRateInterval mHeartRateInterval) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u533a\u95f4");
            mHeartRateInterval.setDId(getBindId());
            DBHelper.getInstance().addHeartRateInterval(mHeartRateInterval);
            return writeJsonData(mHeartRateInterval, ProtocolEvt.SET_HEART_RATE_INTERVAL);
        } else {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u533a\u95f4\u5931\u8d25");
            return isAvailable();
        }
    }


    public int setHeartRateMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f");
            // Starts from the stored or default mode object so its other fields are kept, changes
            // only the mode, saves it, then sends it.
            HeartRateMode heartRateModeNew = getHeartRateModeNew();
            heartRateModeNew.setMode(mode);
            BleSharedPreferences.getInstance().setHeartRateMode(GsonUtil.toJson(heartRateModeNew));
            return writeJsonData(heartRateModeNew, ProtocolEvt.SET_HEART_RATE_MODE);
        } else {
            showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    public int setHeartRateMode(HeartRateMode mode) {
        showMessage("\u8bbe\u7f6e\u5fc3\u7387\u6a21\u5f0f");
        // Only the mode field of the passed object is used; every other field comes from the
        // stored or default object in setHeartRateMode(int).
        return setHeartRateMode(mode.getMode());
    }

    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().setIActivityCallBack(iActivityCallBack);
    }

    public void setIBindCodeCallBack(IBindCodeCallBack callBack){
        Protocol.getInstance().setIBindCodeCallBack(callBack);
    }


    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        Protocol.getInstance().setIShortCutCallBack(iShortCutCallBack);
    }

    /**
     * 设置同步配置的回调
     */
    public void setISynConfigCallBack(ISynConfigCallBack iSynConfigCallBack) {
        Protocol.getInstance().setISynConfigCallBack(iSynConfigCallBack);
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter iSyncHealthDataInter) {
        // Registered with HealthDataPresenter rather than Protocol.
        HealthDataPresenter.getInstance().setISyncHealthDataInter(iSyncHealthDataInter);

    }


    /**
     * 设置同步表盘回调
     */
    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        Protocol.getInstance().setIWatchDialCallBack(iWatchDialCallBack);
    }


    public void setLogOutListener(LogOutListener mLogOutListener) {
        this.mLogOutListener = mLogOutListener;
    }

    public void setLogSaveName(String logSaveName) {
        this.mLogSaveName = logSaveName;
    }

    public int setLongsit(int startHour, int startMinute, int stopHour, int stopMinute, int interval, boolean everyDay,
                          boolean[] repetitions) {
        // Packs the weekday array and everyDay flag with LongSit.tobytes, updates the existing row
        // or adds one, then sends; the row is saved before the send result is known.
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u4e45\u5750");
            com.solmeza.multi.nativedatabase.LongSit mLongsit = new com.solmeza.multi.nativedatabase.LongSit();
            mLongsit.setDId(getBindId());
            mLongsit.setStartHour(startHour);
            mLongsit.setStartMinute(startMinute);
            mLongsit.setEndHour(stopHour);
            mLongsit.setEndMinute(stopMinute);
            mLongsit.setRepetitions(com.solmeza.multi.nativedatabase.LongSit.tobytes(repetitions, everyDay));
            mLongsit.setInterval(interval);
            if (DBHelper.getInstance().isLongSitSaved(getBindId())) {
                DBHelper.getInstance().updataLongSit(mLongsit);
            } else {
                DBHelper.getInstance().addLongSit(mLongsit);
            }

            return ProtocolSetCmd.getInstance().ProtocolSetLongSit(mLongsit);

        } else {
            showMessage("\u8bbe\u7f6e\u4e45\u5750\u5931\u8d25");
            return isAvailable();
        }
    }

    public int setLongsit(com.solmeza.multi.nativedatabase.LongSit longSit, boolean everyDay, boolean[] repetitions) {
        if (longSit != null) {
            // Only the times and interval come from the passed row; the repetition comes from the
            // separate arguments.
            return setLongsit(longSit.getStartHour(), longSit.getStartMinute(), longSit.getEndHour(),
                    longSit.getEndMinute(), longSit.getInterval(), everyDay, repetitions);
        } else {
            showMessage("\u8bbe\u7f6e\u4e45\u5750\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置最大心率预警
     */
    public void setMaxHeartRateEarlyWarning(int value) {
        // Raw frame with two fixed leading bytes and the value truncated to one byte in the third,
        // so 260 becomes 4; disconnected calls return without storing anything.
        if (!isConnectSuccess()) {
            return;
        }
        byte getCmd[] = new byte[BaseCmdUtil.FRAME_LENGTH];
        getCmd[0] = (byte) 0xf7;
        getCmd[1] = (byte) 0xf7;
        getCmd[2] = (byte) value;
        // EarlyWarn is built from the new value and the value getMaxHeartRateEarlyWarning reads
        // before this save replaces it; it is saved before the frame is written.
        EarlyWarn earlyWarn = new EarlyWarn(value, getMaxHeartRateEarlyWarning());
        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(GsonUtil.toJson(earlyWarn));
        BleManager.getInstance().write(getCmd);
    }

    /** 设置马达参数 */
    public int setMotorParam(MotorParam mMotorParam){
        if(isConnectSuccess()){
            return writeJsonData(mMotorParam, ProtocolEvt.VBUS_EVA_NONE);
        }else{
            return isAvailable();
        }
    }

    public int setMusicOnoff(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u97f3\u4e50\u64ad\u653e\u5f00\u5173\u547d\u4ee4");
            MusicOnoff mMusicOnoff = new MusicOnoff(getBindId(), onOff);
            DBHelper.getInstance().addMusicOnoff(mMusicOnoff);
            return ProtocolSetCmd.getInstance().ProtocolSetMusicOnoff(mMusicOnoff);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u97f3\u4e50\u64ad\u653e\u5f00\u5173\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }
    }

    public void setNewUnConnect() {
        showMessage("\u8bbe\u7f6e\u65ad\u7ebf");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void setProtocalCallBack(ProtocalCallBack callBack){
        BleManager b= BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(callBack,b);
    }

    public void setScanDeviceListener(final BleScanTool.ScanDeviceListener scanDeviceListener) {
        sTool.addScanDeviceListener(scanDeviceListener);
    }

    /**
     * 设置屏幕亮度
     *
     * @param value 值为0~100
     */
    public int setScreenBrightness(int value) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u5c4f\u5e55\u4eae\u5ea6\u547d\u4ee4");
            // Clamped into 0 to 100: -5 becomes 0, 150 becomes 100, 40 stays 40; the clamped value
            // is what is stored and sent.
            if (value <= 0) {
                value = 0;
            } else if (value >= 100) {
                value = 100;
            }
            ScreenBrightness screenBrightness = new ScreenBrightness(value);
            BleSharedPreferences.getInstance().setScreenBrightness(value);
            return writeJsonData(screenBrightness, ProtocolEvt.JSON_SET_SCREEN_BRIGHTNESS);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u5c4f\u5e55\u4eae\u5ea6\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    /**
     * 设置快捷设置
     */
    public int setShortCut(Shortcut shortcut) {
        if (isConnectSuccess()) {
            showMessage("\u8bbe\u7f6e\u5feb\u6377\u65b9\u5f0f" + GsonUtil.toJson(shortcut));
            // The shortcut JSON is saved before the write, so getShortCut returns it even if the
            // write fails.
            BleSharedPreferences.getInstance().setShortcut(GsonUtil.toJson(shortcut));
            return writeJsonData(shortcut, ProtocolEvt.SET_CMD_SHORTCUT);
        } else {
            showMessage("\u8bbe\u7f6e\u5feb\u6377\u65b9\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    /**
     * 设置睡眠目标
     */
    public void setSleepGoal(int goal) {
        showMessage("\u8bbe\u7f6e\u7761\u7720\u76ee\u6807");
        // Updates only the stored user row; no command is sent to the device.
        Userinfos userInfo = getUserinfos();
        userInfo.setSleepData(goal);
        upDataUserInfo(userInfo);
    }

    /**
     * 设置信息提醒
     */
    public int setSmsEvt(int indexNum, String des, String fromName,  String message) {
        showMessage("\u8bbe\u7f6e\u4fe1\u606f\u63d0\u9192");
        if (!isConnectSuccess()) {
            return isAvailable();
        }
        // All three strings are converted with UTF-8; indexNum is passed through unchanged.
        return ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(indexNum, ByteDataConvertUtil.StringToByte(des, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(fromName, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(message, CHAR_ENCODE));
    }

    /**
     * 设置紧急呼叫
     */
    public int setSos(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("\u7d27\u6025\u547c\u53eb");
            OneKeySos mOneKeySos = new OneKeySos();
            mOneKeySos.setOnOff(onOff);
            BleSharedPreferences.getInstance().setSos(onOff);
            return ProtocolSetCmd.getInstance().ProtocolSetOneKeySos(mOneKeySos);
        } else {
            showMessage("\u7d27\u6025\u547c\u53eb\u5931\u8d25" + GsonUtil.toJson(onOff));
            return isAvailable();
        }

    }

    /**
     * 设置运动目标
     */
    public int setSportGoal(int goal) {
        if (isConnectSuccess()) {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u547d\u4ee4");
            // The Goal is built before the new step goal is saved and then gets its step field
            // overridden, so it carries the new step goal with the current sleep goal.
            Goal mGoal = getGoal();
            mGoal.setSport_step(goal);
            Userinfos userInfo = getUserinfos();
            userInfo.setSportData(goal);
            upDataUserInfo(userInfo);
            return ProtocolSetCmd.getInstance().ProtocolSetGoal(mGoal);
        } else {
            showMessage("\u53d1\u9001\u8bbe\u7f6e\u8fd0\u52a8\u76ee\u6807\u547d\u4ee4\u5931\u8d25");
            return isAvailable();
        }

    }

    public int setSportMode(SportModeSelectBool sportModeSelectBool){
        if(isConnectSuccess()){
            showMessage("\u8bbe\u7f6e\u8fd0\u52a8\u6a21\u5f0f");
            BleSharedPreferences.getInstance().setSportMode(GsonUtil.toJson(sportModeSelectBool));
            return writeJsonData(sportModeSelectBool, ProtocolEvt.JSON_SET_SPORT_MODE_SELECT);
        }else{
            showMessage("\u8bbe\u7f6e\u8fd0\u52a8\u6a21\u5f0f\u5931\u8d25");
            return isAvailable();
        }
    }

    public int setUPHandGestrue(boolean onOff,int showSecond){
        // Starts from the stored gesture so its other fields are kept, then sends it as current
        // through setUpHandGestrue.
        UpHandGestrue gestrue = getUpHandGestrue();
        gestrue.setOnOff(onOff);
        gestrue.setShowSecond(showSecond);
        return setUpHandGestrue(gestrue);
    }

    /**
     * 设置单位和显示格式
     */
    public int setUint(int unit) {
        showMessage("\u8bbe\u7f6e\u5355\u4f4d");
        return unitPresenter.setUint(unit);
    }

    /**
     * 设置单位和显示格式
     */
    public int setUint(int unit, int timeZones, int timeFormat, int hpaOrMmhp) {
        showMessage("\u8bbe\u7f6e\u5355\u4f4d");
        return unitPresenter.setUint(unit, timeZones, timeFormat, hpaOrMmhp);
    }

    /**
     * 解绑
     */
    public int setUnBind() {
        return setUnBind(true);
    }

    public int setUnBind(boolean isCleanData) {
        if (isConnectSuccess()) {
            showMessage("解除绑定");
            // The clean-data choice is saved before the unbind request; the local bind flag and
            // address are left alone here, unlike enforceUnBind.
            BleSharedPreferences.getInstance().setCleanData(isCleanData);
            int what = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.BIND_CMD_REMOVE);
            if(ProtocolError.SUCCESS != ProtocolError.valueOf(what)){
                EventStat.onUnbindFailed("error:" + what);
            }
            return what;
        } else {
            showMessage("解除绑定失败");
            return isAvailable();
        }
    }

    public void setUnConnect() {
        showMessage("设置断线");
        BleManager.getInstance().disconnectBluethoothConnection();
    }


    public int setUnit() {
        showMessage("设置单位");
        return unitPresenter.setUnit();
    }

    public int setUnit(Units units, boolean isCurrent) {
        showMessage("设置单位");
        return unitPresenter.setUnit(units, isCurrent);
    }

    public void setUnitToDb(int isCurrent) {
        showMessage("插入到数据库");
        Units units = new Units();
        unitPresenter.setUnit(units, false);
    }


    public int setUpHandGestrue(UpHandGestrue upHandGestrue) {
        if (upHandGestrue != null) {
            // Null input returns the isAvailable code without sending anything.
            return setUpHandGestrue(upHandGestrue, true);
        } else {
            showMessage("设置抬碗识别失败");
            return isAvailable();
        }
    }

    public int setUpHandGestrue(UpHandGestrue upHandGestrue, boolean isCurrent) {
        if (isConnectSuccess() && null != upHandGestrue) {
            showMessage("设置抬碗识别");
            // Saves the gesture whenever connected; with isCurrent false it is only saved and the
            // isAvailable code is returned instead of a write result.
            addUpHandGestrue(GsonUtil.toJson(upHandGestrue));
            if (isCurrent) {
                return writeJsonData(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE);
            }
            return isAvailable();
        } else {
            showMessage("设置抬碗识别失败");
            return isAvailable();
        }
    }

    public int setUserInfoAndGoal(String name, int year, int month, int day, int weight, int height, int gender, int target_step, int target_sport_time_min) {
        if (isConnectSuccess()) {
            // Sets the user-info-and-goal flag in preferences, then fills user 1's row, with
            // target_sport_time_min stored as the sleep goal.
            BleSharedPreferences.getInstance().setUserInfoAndGoal(true);
            Userinfos user = getUserinfos();
            user.setUserName(name);
            user.setYear(year);
            user.setMonth(month);
            user.setDay(day);
            user.setWeight(weight);
            user.setHeight(height);
            user.setGender(gender);
            user.setSportData(target_step);
            user.setSleepData(target_sport_time_min);
            // The row is saved with the weight as given; only afterwards is the same object's
            // weight multiplied by 100 for the device, so 60 is stored and 6000 is sent.
            upDataUserInfo(user);

            user.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            return ProtocolSetCmd.getInstance().ProtocolSetUserInfo(user);//写入设备
        } else {
            showMessage("发送设置用户信息的命令失败====>>>");
            return isAvailable();
        }
    }

    public void setUserInfoAndGoal(Userinfos user) {
        // A null user is ignored, and the status code from the inner call is dropped.
        if (user != null)
            setUserInfoAndGoal(user.getUserName(), user.getYear(), user.getMonth(), user.getDay(), user.getWeight(), user.getHeight(), user.getGender(), user.getSportData(), user.getSleepData());
    }

    public int setUserinfo(String name, int year, int month, int day, int weight, int height, int gender) {
        if (isConnectSuccess()) {
            Userinfos user = getUserinfos();
            user.setUserName(name);
            user.setYear(year);
            user.setMonth(month);
            user.setDay(day);
            user.setWeight(weight);
            user.setHeight(height);
            user.setGender(gender);
            upDataUserInfo(user);

            // Same order as setUserInfoAndGoal: weight is saved as given and scaled by 100 only
            // for the device, without touching the goals.
            user.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            return ProtocolSetCmd.getInstance().ProtocolSetUserInfo(user);//写入设备
        } else {
            showMessage("发送设置用户信息的命令失败");
            return isAvailable();
        }
    }

    public void setUserinfo(Userinfos user) {
        if (user != null)
            setUserinfo(user.getUserName(), user.getYear(), user.getMonth(), user.getDay(), user.getWeight(), user.getHeight(), user.getGender());
    }

    public int setWatchDial(int dialId) {
        if (isConnectSuccess()) {
            showMessage("设置表盘");
            WatchDial watchDial = new WatchDial(dialId);
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(watchDial));
            return writeJsonData(watchDial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        } else {
            showMessage("设置表盘失败");
            return isAvailable();
        }
    }

    public int setWatchDial(WatchDial watchDial) {
        if (isConnectSuccess()) {
            showMessage("设置表盘");
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(watchDial));
            return writeJsonData(watchDial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        } else {
            showMessage("设置表盘失败");
            return isAvailable();
        }
    }

    public int setWeather(WeatherSetData weatherSetData) {
        if (isConnectSuccess()) {
            showMessage("设置天气" + GsonUtil.toJson(weatherSetData));
            // Weather data is sent but not stored locally.
            return writeJsonData(weatherSetData, ProtocolEvt.JSON_SET_WEATHER_DATA);
        } else {
            showMessage("设置天气");
            return isAvailable();
        }
    }

    public int setWeatherOnOff(boolean isTure) {
        if (isConnectSuccess()) {
            showMessage("设置天气开关" + GsonUtil.toJson(isTure));
            WeatherSwitch weatherSwitch = new WeatherSwitch();
            weatherSwitch.on_off = isTure;
            // The switch is stored in preferences before sending, so getWeatherOnOff reports it
            // even if the send fails.
            BleSharedPreferences.getInstance().setWeatherSwitch(isTure);
            return writeJsonData(weatherSwitch, ProtocolEvt.JSON_SET_WEATHER_SWITCH);
        } else {
            showMessage("设置天气开关失败");
            return isAvailable();
        }
    }

    public void setWeekStart(int weekStart) {
        // Only stored in preferences; nothing is sent to the device.
        BleSharedPreferences.getInstance().setWeekStart(weekStart);
    }

    public void setiGetLiveDataCallback(IGetLiveDataCallback iGetLiveDataCallback) {
        this.iGetLiveDataCallback = iGetLiveDataCallback;
    }

    public void showMessage(Object message) {
        // Messages without an explicit type go to the common log.
        showMessage(message, MessageType.TYPE_COMMON);
    }

    public void showMessage(Object message, MessageType type) {

        // Null messages are dropped before any logging.
        if (null == message) {
            return;
        }

        // Forwarding to the listener needs LOG_OUT true, a non-connection type and a registered
        // listener.
        if (LOG_OUT) {
            if (type != MessageType.TYPE_BLUETHOOTH_CONNECT) {
                if (mLogOutListener != null) {
                    mLogOutListener.logOut(message.toString());
                }
            }
        }

        // In debug mode everything goes to DebugLog and the per-type files are skipped; each such
        // call also evaluates isAvailable for the text.
        if (DEBUG) {
            DebugLog.d("PROTOCOL ===> " + message.toString() + " ===> isAvailable() = " + isAvailable());
        } else {
            // Each message type goes to its own LogUtil writer; sport exchange messages go to
            // writeGps.
            switch (type) {
                case TYPE_BIND_INFO:
                    LogUtil.writeBindBandLog(message.toString());
                    break;
                case TYPE_BP:
                    LogUtil.writeBpMeasureLog(message.toString());
                    break;
                case TYPE_C_LIBRARY_REQUEST:
                    LogUtil.writeCRequestLog(message.toString());
                    break;
                case TYPE_COMMON:
                    LogUtil.writeCommonCallBackLog(message.toString());
                    break;
                case TYPE_DEVICE_INFO:
                    LogUtil.writeDeviceLogInfo(message.toString());
                    break;
                case TYPE_JSON:
                    LogUtil.writeJsonCallBackLog(message.toString());
                    break;
                case TYPE_SYNC_HEALTH:
                    LogUtil.writeSyncLog(message.toString());
                    break;
                case TYPE_SWITCH_DATA:
                    LogUtil.writeGps(message.toString());
                    break;
                case TYPE_SYS_EVT:
                    LogUtil.writeSysEvtCallBackLog(message.toString());
                    break;
                case TYPE_BLETHOOTH_RECEIVE_SEND_LOG:
                    LogUtil.writeBleReceiveSendLogInfo(message.toString());
                    break;
                case TYPE_BLUETHOOTH_CONNECT:
                    LogUtil.writeBleConnectInfo(message.toString());
                    break;
            }
        }
    }

    public int startFindDevice() {
        if (isConnectSuccess()) {
            showMessage("开始寻找设备");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START);
        } else {
            showMessage("开始寻找设备失败");
            return isAvailable();
        }
    }

    public void startMeasureBloodPressed() {
        showMessage("血压功能控制---开始测量", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(1);
            showMessage("开始测量json=" + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }

    }

    public int startMusic() {
        if (isConnectSuccess()) {
            showMessage("发送开始音乐播放控制命令");
            // The play state is saved before sending, so getMusicControlStatus reports it even if
            // the send fails; stopMusic saves false the same way.
            BleSharedPreferences.getInstance().setMusicControlStatus(true);
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_MUSIC_START);
        } else {
            showMessage("发送开始音乐播放控制命令失败");
            return isAvailable();
        }
    }

    public int startPhoto() {
        if (isConnectSuccess()) {
            showMessage("拍照控制");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_PHOTO_START);
        } else {
            showMessage("拍照控制失败");
            return isAvailable();
        }
    }

    public void startSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // Does nothing when disconnected; a non-success native code is reported to EventStat
            // but not returned.
            int what = Protocol.getInstance().startSyncActivityData();
            if(ProtocolError.SUCCESS != ProtocolError.valueOf(what)){
                EventStat.onSyncFailed("sync_activity", "error:" + what);
            }
        }
    }

    public int stopCall() {
        if (isConnectSuccess()) {
            showMessage("停止电话提醒");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_NOTICE_STOP_CALL);
        } else {
            showMessage("停止电话提醒失败");
            return isAvailable();
        }
    }

    public int stopFindDevice() {
        if (isConnectSuccess()) {
            showMessage("停止寻找设备");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_FIND_DEVICE_STOP);
        } else {
            showMessage("停止寻找设备失败");
            return isAvailable();
        }
    }

    public int stopMusic() {
        if (isConnectSuccess()) {
            showMessage("发送停止音乐播放控制命令");
            BleSharedPreferences.getInstance().setMusicControlStatus(false);
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_MUSIC_STOP);
        } else {
            showMessage("发送停止音乐播放控制命令失败");
            return isAvailable();
        }
    }

    public int stopPhoto() {
        if (isConnectSuccess()) {
            showMessage("停拍照控制");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_PHOTO_STOP);
        } else {
            showMessage("停拍照控制失败");
            return isAvailable();
        }
    }

    public void stopSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("停止同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // Only sent while connected, with no status returned.
            Protocol.getInstance().stopSyncActivityData();
        }

    }

    public void upDataUserInfo(Userinfos userinfos) {
        // toString is called for the log text first, so a null argument throws here.
        showMessage("更新用户信息 = " + userinfos.toString());
        DBHelper.getInstance().upDataUserInfo(userinfos);
    }

    public void upDateSportDataIsUpLoad(long date, boolean isUpLoad) {
        // Rewrites the row for that exact stamp with the new upload flag through delete and
        // re-insert; a stamp without a row is ignored.
        ActivityData activityData = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        if (null != activityData) {
            SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            sportData.setUpLoad(isUpLoad);
            activityData.setActivityData(GsonUtil.toJson(sportData));
            updateActivityData(activityData);
        }
    }

    /**
     * Public form that replaces the row keyed by the SportData's date; bleSwitchDataIng uses it.
     */
    public void updateActivityData(SportData acticityData) {
        if (null == acticityData) {
            return;
        }
        showMessage("更新活动数据");
        deleteActivityData(acticityData.getDate());
        addActivityData(acticityData);
    }

    public void updateHealthSport(HealthSport sport) {
        showMessage("更新运动汇总数据");
        if (null != sport) {
            // Replaces the summary for that calendar day: rows for the same year, month and day
            // are deleted, then the new one is added.
            deleteHealthSportByDate(sport.getYear(), sport.getMonth(), sport.getDay());
            addHealthSport(sport);
        }
    }

    public void updateHeartRate(HealthHeartRate heartRate) {
        showMessage("更新心率汇总数据");
        if (null == heartRate) {
            return;
        }
        // Deletes by the record's own date before adding it back, so one summary remains for that
        // date.
        deleteHeartRate(heartRate.getDate());
        addHealthRate(heartRate);
    }

    public void updateHeartRateIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新心率详情数据是否上传服务器");
        // Read, delete, then re-insert with the new flag; when no summary exists for the date
        // nothing changes.
        HealthHeartRate healthHeartRate = getInstance().getHealthRate(date);
        if (healthHeartRate == null) {
            return;
        }
        healthHeartRate.setIsUpload(isUpload);
        deleteHeartRate(date);
        addHealthRate(healthHeartRate);
    }

    public void updateHeartRateItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新心率详情数据是否上传服务器");
        List<HealthHeartRateItem> healthHeartRateItems = getInstance().getHeartRateItems(date);
        // The items are deleted together, then re-added one by one with the flag set.
        if (healthHeartRateItems != null && healthHeartRateItems.size() > 0) {
            deleteHealthRateItem(date);
            for (int i = 0; i < healthHeartRateItems.size(); i++) {
                healthHeartRateItems.get(i).setIsUpload(isUpload);
                addHealthRateItem(healthHeartRateItems.get(i));
            }
        }
    }

    public void updateSleepIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("更新睡眠汇总数据是否上传服务器");
        // Same read, delete and re-insert sequence for the sleep summary of that date.
        healthSleep healthSleep = getInstance().getHealthSleep(date);
        if (healthSleep == null) {
            return;
        }
        healthSleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(healthSleep);
    }

    public void updateSleepItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("更新睡眠详情是否上传服务器");
        // Items are deleted as a group, then re-added with the new flag; an empty or null list
        // leaves the store untouched.
        List<healthSleepItem> healthSleepItems = getInstance().getHealthSleepItem(date);
        if (healthSleepItems != null && healthSleepItems.size() > 0) {
            deleteHealthSleepItem(date);
            for (int i = 0; i < healthSleepItems.size(); i++) {
                healthSleepItems.get(i).setIsUpload(isUpload);
                addHealthSleepItem(healthSleepItems.get(i));
            }
        }
    }

    public void updateSportIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新运动汇总数据是否上传服务器");
        // Same sequence for the sport summary; deleteHealthSport ignores a null date, though a
        // null date here would already have produced no summary to update.
        HealthSport healthSport = getInstance().getHealthSport(date);
        if (healthSport == null) {
            return;
        }
        healthSport.setIsUpload(isUpload);
        deleteHealthSport(date);
        addHealthSport(healthSport);
    }

    public void updateSportItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新睡眠详情数据是否上传服务器");
        // Sport items follow the same delete-then-re-add pattern as the sleep and heart rate
        // items.
        List<HealthSportItem> healthSportItems = getInstance().getHealthSportItem(date);
        if (healthSportItems != null && healthSportItems.size() > 0) {
            deleteHealthSportItem(date);
            for (int i = 0; i < healthSportItems.size(); i++) {
                healthSportItems.get(i).setIsUpload(isUpload);
                addHealthSportItem(healthSportItems.get(i));
            }
        }
    }

    public int upgradeMode() {
        if (isConnectSuccess()) {
            showMessage("发送请求进入升级模式的命令");
            // Sends the OTA start event only while connected; otherwise the isAvailable code comes
            // back.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.OTA_START);
        } else {
            showMessage("发送请求进入升级模式的命令失败");
            return isAvailable();
        }
    }

    public void writeHead(IBeaconWriteHead head) {
        showMessage("写入head");
        // The head, password and UUID writes send only while connected and return nothing either
        // way.
        if (isConnectSuccess())
            writeJsonData(head, ProtocolEvt.IBEACON_WRITE_HEAD);
    }

    public void writePassWord(IBeaconWritePassWord pw) {
        showMessage("写入密码");
        if (isConnectSuccess())
            writeJsonData(pw, ProtocolEvt.IBEACON_WRITE_PASSWORD);
    }

    public void writeUuid(IBeaconWriteUUID uuid) {
        showMessage("写入UUid");
        if (isConnectSuccess())
            writeJsonData(uuid, ProtocolEvt.IBEACON_WRITE_UUID);
    }
}
