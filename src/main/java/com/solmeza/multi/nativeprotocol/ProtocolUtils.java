package com.solmeza.multi.nativeprotocol;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolUtils {
    public static final String  TAG                = "PROTOCOL ===> ";
    public static boolean       DEBUG = false;
    private static boolean      LOG_OUT = false;
    public static final UUID    RX_SERVICE_UUID    = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");

    private static String       CHAR_ENCODE = "UTF-8";

    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int ERROR = -4;
    public static int SUCCESS = 0;
    public static int activityCount = 0;
    

    static {
        // Runs once, when the class is first initialised, so the native library is loaded before
        // any instance exists. If loading fails, the class cannot be used at all.
        System.loadLibrary("SolmeZaMulti");
    }

    public BleScanTool  sTool              = BleScanTool.getInstance();


    public boolean                      isSetTimeBeforeSyn = false;
    public boolean                      isRefused          = false;

    enum SwitchStatus {
        START, ING, PAUSE, RESTORE, END
    }

    private IGetLiveDataCallback                    iGetLiveDataCallback;
    private IHealthBloodPressed                     bpPresenter;
    private NoticePresenter                         noticePresenter;
    private UnitPresenter                           unitPresenter;
    HeartRateModePresenter heartPresenter;
    SleepPeriodPresenter                            sleepPeriodPresenter;

    private Context context;


	private ProtocolUtils() {
	}

    /**
     * Copy-on-write lets the callback list be iterated while callbacks are added or removed,
     * without locking.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<IExFunctionCallBack>();


	private static ProtocolUtils instance = null;
	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance. The private
	 * constructor keeps this the only way to get one.
	 */
	public synchronized static ProtocolUtils getInstance(){
		if(instance == null)
			instance = new ProtocolUtils();
		return instance;
	}



    private LogOutListener mLogOutListener;
    private String         mLogSaveName;

	private void isReconnect(){
	    BleSharedPreferences sharedPreferences = BleSharedPreferences.getInstance();
	    boolean isBind = sharedPreferences.getIsBind();
	    // Reconnects only when a device is bound and Bluetooth is on. Otherwise it does nothing.
	    if (isBind && isBluetoothOpen() == SUCCESS) {
            showMessage("isReconnect");
	    	BleManager.getInstance().reConnect();
	    }
	}
	  	  
	public int StartSyncConfigInfo() {
		DebugLog.d(TAG + "同步配置信息");
		if (isConnectSuccess()) {
					int error = Protocol.getInstance().StartSyncConfigInfo();
					// A failure is reported to EventStat with the raw code. The raw code is
					// returned whether or not the call succeeded.
					if (ProtocolError.SUCCESS != ProtocolError.valueOf(error))
						EventStat.onSyncFailed("sync_config", "error:" + error);
					return error;
		}
		return isAvailable();
	}


		public void StartSyncHealthData() {

            showMessage("同步健康数据");
			synchPresenter.startSyncHealthData();

		}

	private SynchPresenter synchPresenter = new SynchPresenter();

    private long mActivityDataTime;

    /**
     * Support is checked before the on state, so a phone without BLE reports DEVICE_NO_BLUEETOOTH
     * even when Bluetooth is off.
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

    private boolean checkBluethoothIsAvailable() {
        return checkBluethoothConection() == SUCCESS;
    }

    private List<SportData> getSportDataList(List<ActivityData> list) {
        // A null or empty input returns null, not an empty list. Entries whose year, month or day
        // is 0 are dropped, so a non-empty input can still return an empty list.
        if (list != null && list.size() > 0) {

            List<SportData> sportDatas = new ArrayList<SportData>();
            for (ActivityData activityData : list) {
                SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
                if(sportData.getYear() != 0 && sportData.getMonth() != 0 && sportData.getDay() != 0){
                    sportDatas.add(sportData);
                }
            }
            return sportDatas;
        }
        return null;
    }

    
    private void initPresenter() {
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter();
        }
        // An existing noticePresenter is kept, but the other presenters are replaced on every call
        // and lose any state they held.
        unitPresenter = new UnitPresenter();
        heartPresenter = new HeartRateModePresenter();
        sleepPeriodPresenter = new SleepPeriodPresenter();
    }
	

    private boolean isExtendScan() {
        List<String> phoneManufactuerList = new ArrayList<String>();
        phoneManufactuerList.add("xiaomi");
        phoneManufactuerList.add("meizu");
        // The match is exact against the lowercase names, so a differently cased manufacturer
        // string does not enable the extended scan.
        if (phoneManufactuerList.contains(getPhoneManufacturer())) {
            return true;
        }
        return false;
    }


    // 最低位为总开关
    private boolean  getOnOff(int on){
        showMessage("获取总开关");
    	// Only bit 0 is read as the master switch. For example, 5 (binary 101) gives true, and 4
    	// (binary 100) gives false.
    	boolean isOn = (on & 1) == 1;
    	
    	return isOn;
    }
    
    private boolean[] getWeeks(){
        // Seven false flags, one per weekday, in a new array on every call.
        boolean weeks[] = new boolean[7];
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = false;
        }

    	return weeks;
    }

    private int sysEvtSet(ProtocolEvt event, ProtocolEvt subEvent) {
        return Protocol.getInstance().SysEvtSet(event.toIndex(), subEvent.toIndex(), 0, 0);
    }

    private int sysEvtSet(ProtocolEvt event, ProtocolEvt subEvent, int param1, int param2) {
        return Protocol.getInstance().SysEvtSet(event.toIndex(), subEvent.toIndex(), param1, param2);
    }

    
	
    //=========================数据库操作===============================
   
    private void deleteUserInfo(){
        DBHelper dbHelper = DBHelper.getInstance();
        Userinfos userinfos;
        // User info is always read and deleted under the fixed id 1, which is also the id the
        // defaults use.
        userinfos = dbHelper.getUserInfo(1);
        if(userinfos != null){
            dbHelper.deleteUserInfo(1);
        }
    }
   
    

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
        
        // Needs context to be set before this call. Every switch-data method uses this path for
        // its logging.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        builder.append("\nGPS状态:" + (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "开启" : "关闭"));
        return builder;
    }
    
    private void addActivityData(ActivityData activityData){
        if(activityData == null){
            return;
        }
        
        showMessage("添加一条活动数据");
        DBHelper dbHelper = DBHelper.getInstance();
        dbHelper.addActivityData(activityData);
    }

    public void addActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        ActivityData activityData = new ActivityData();
        // The record is tied to the currently bound device id.
        activityData.setDId(getBindId());
        activityData.setDate(sportData.getDate());
        activityData.setActivityData(GsonUtil.toJson(sportData));
        addActivityData(activityData);
    }


  
    private void updateActivityData(ActivityData activityData,boolean haventSave){
        if(activityData == null){
            return;
        }
        
        showMessage("更新活动数据");
        // Deletes every record with this date. The record is added back only when haventSave is
        // true, so false means delete only.
        deleteActivityData(activityData.getDate());
        if(haventSave)
            addActivityData(activityData);
    }
    private void updateActivityData(ActivityData activityData){
        if(activityData == null){
            return;
        }
        
        showMessage("更新活动数据");
        deleteActivityData(activityData.getDate());
        addActivityData(activityData);
    }

    public void addBasicInfos(BasicInfos basicInfos) {
        BleSharedPreferences sharedPreferences = BleSharedPreferences.getInstance();
        basicInfos.setDId(getBindId());
        basicInfos.setMacAddress(sharedPreferences.getBindDeviceAddr());
        basicInfos.setBasicName(sharedPreferences.getDeviceName());
        DBHelper.getInstance().addBasicInfos(basicInfos);
    }

    public void addFunctionInfos(FunctionInfos functionInfos) {
        showMessage("保存功能列表到数据库");
        BleSharedPreferences.getInstance().setFunctionInfos(GsonUtil.toJson(functionInfos));
    }

    public void addHealthBloodPressed(HealthBloodPressed bloodPressed) {
        showMessage("添加血压汇总数据");
        bpPresenter.addHealthBloodPressed(bloodPressed);
    }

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

    public void addHealthSport(HealthSport healthSport) {
        showMessage("添加运动汇总数据");
        // Only the sport summary skips a null value. The other add methods pass their argument on
        // unchecked.
        if (healthSport != null) {
            DBHelper.getInstance().addHealthSport(healthSport);
        }
    }

    public void addHealthSportItem(HealthSportItem item) {
        showMessage("添加运动详情数据");
        DBHelper.getInstance().addHealthSportItem(item);
    }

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

    public void addUpHandGestrue(String upHandGestrue) {
        if (!TextUtils.isEmpty(upHandGestrue)) {
            showMessage("保存抬碗识别");
            BleSharedPreferences.getInstance().setUpHandGestrue(upHandGestrue);
        }
    }

    public void addUserDeivce(String macAddress) {
        showMessage("添加设备:" + macAddress);
        DBHelper dbHelper = DBHelper.getInstance();
        // Devices are kept under user id 1. A MAC address already in the list is skipped, and the
        // match is an exact, case-sensitive string comparison.
        if (!dbHelper.isUserDeivceSaved(1)) {
            UserDeivce userDeivce = new UserDeivce();
            userDeivce.setUserId(1);
            userDeivce.setMacAddress(macAddress);
            dbHelper.addUserDeivce(userDeivce);
            DebugLog.d("addUserDeivce" + userDeivce.toString());
        } else {
            List<UserDeivce> userDeivces = dbHelper.getAllUserDeivce(1);
            boolean exists = false;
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
    
    private Goal  getGoal(){
        return new Goal(getBindId(),getSportGoal(),getSleepGoal());
    }

    private Userinfos createDefaultUserInfos(){
        Userinfos userinfos = new Userinfos();        
        userinfos.setUserId(1);
        userinfos.setUserName("");
        // These defaults set sport 10000, sleep 480, gender 0, weight 60 and height 175.
        userinfos.setSportData(10000);
        userinfos.setSleepData(480);
        userinfos.setGender(0);
        userinfos.setWeight(60);
        userinfos.setHeight(175);
        Calendar calendar = Calendar.getInstance();
        // The birth date defaults to January 1st, 25 years before the current year.
        userinfos.setYear(calendar.get(Calendar.YEAR)-25);
        userinfos.setMonth(1);
        userinfos.setDay(1);
        return userinfos;
    }
    
  //写json数据------------------------------
    
    private int writeJsonData(ProtocolEvt event){
        return writeJsonData("{}", event);
    }

    private int writeJsonData(Object source, ProtocolEvt event){
        // Serialises the source to JSON, converts it to bytes and sends it with the event index.
        // The return value is the code from Protocol.
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(source)), event.toIndex());
    }

    /**
     * 交换运动数据 app刚发起的时候
     * @param appStart
     */
    public int appSwitchDataStart(SwitchDataAppStart appStart) {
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
        data.setDeviceSend(false);
        data.setIsSave(1);
        showMessage("app发送交换运动数据开始,data.toString() = " + data.toString(), MessageType.TYPE_SWITCH_DATA);
        // The record is saved locally before the write, so it exists even when the write returns
        // an error.
        addActivityData(data);
        return writeJsonData(appStart, ProtocolEvt.SWITCH_APP_STAERT);
    }


    /**
     * app发起暂停交换数据
     * @param obj
     */
    public int appSwitchPause(SwitchDataAppPause obj){
        showMessage("app发起暂停交换数据---app暂停," + "gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_PAUSE);
    }

    /**
     * app发起恢复交换数据
     * @param obj
     */
    public int appSwitchRestore(SwitchDataAppRestore obj){
        showMessage("app发起恢复交换数据---app恢复," + "gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_RESTORE);
    }


    /**
     * app交换数据中
     * @param appIng
     */
    public int appSwitchDataIng(SwitchDataAppIng appIng){
        showMessage("app发送交换运动数据," + "gson.toJson(obj) == " + GsonUtil.toJson(appIng), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(appIng, ProtocolEvt.SWITCH_APP_ING);
    }

    /**
     * app交换数据结束
     * @param obj
     */
    public int appSwitchDataEnd(SwitchDataAppEnd obj){
        showMessage("app发送交换运动数据结束---app结束," + "GsonUtil.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        ActivityData activityData = getActivityData(getActivityDataTime());
        if(activityData != null){
            // Reads the stored start stamp again rather than using the lookup result, so both the
            // lookup and the duration use the same start value.
            long oValue = getActivityDataTime();
            long nValue = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(), TimeUtils.getHour(), TimeUtils.getMinute(), TimeUtils.getSecond());
            SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            // The duration is the difference divided by 1000, so millisecond stamps give seconds.
            // For example, a start at 10:00:00 and an end at 10:30:00 differ by 1,800,000, which
            // is stored as 1800.
            sportData.setDurations((int) ((nValue - oValue) / 1000));
            sportData.setCalories(obj.getCalories());
            sportData.setDistance(obj.getDistance());
            // Replaces the is-save value of 1 written at start with the value sent at the end.
            sportData.setIsSave(obj.getIs_save());
            activityData.setActivityData(GsonUtil.toJson(sportData));

            // This delete-then-add replaces any record sharing this date, so the stamp works as
            // the record's key.
            updateActivityData(activityData);
        }

        // When disconnected, nothing is sent, and the activity time is reset to 0 so a later end
        // does not match this run. On the connected path, the time is left as it is.
        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_APP_END);
        } else {
            getInstance().setActivityDataTime(0);
            return isAvailable();
        }

    }



    /**
     * 回复手环发起的暂停
     * @param obj
     */
    public int bleSwitchAppPause(SwitchDataAppBlePauseReply obj){
        showMessage("app发起暂停交换数据---ble暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        // Replies to band-initiated steps are still logged with fromApp set to true.
        showMessage(getSwitchStatus(true,SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY);
    }

    /**
     * 回复手环发起的恢复
     * @param obj
     */
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply obj){
        showMessage("app发起暂停交换数据---ble恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY);
    }

/**
 * 回复手环发起的结束
 *  @param obj
 */
    public int bleSwitchAppEnd(SwitchDataAppBleEndReply obj){
        showMessage("app发起暂停交换数据---ble结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true,SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_END_REPLY);
    }
}
