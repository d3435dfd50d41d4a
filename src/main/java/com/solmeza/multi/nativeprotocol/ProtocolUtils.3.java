package com.solmeza.multi.nativeprotocol;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolUtils {
    private Context context;
    private IHealthBloodPressed bpPresenter;

    // 对外公开的回调方法集合
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<IExFunctionCallBack>();

    /**
     * Every per-device query below keys on this id. It is -1 when no bound address is stored or no
     * device row matches it, so lookups then find no rows.
     */
    public long getBindId() {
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
        // Reads only the stored flag. It is independent of getBindId, so the two can disagree if
        // the flag and the device row drift apart.
        showMessage("获取绑定状态");
        return BleSharedPreferences.getInstance().getIsBind();
    }


    public void getBloodPressedData() {

        showMessage("血压功能控制---获取血压数据" , MessageType.TYPE_BP);
        // The request is only written while connected. Otherwise it is dropped silently, and the
        // void return gives the caller no sign of it.
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(3);
            showMessage("获取血压数据json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP );
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }



    public boolean getBluethoothEnable() {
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
        // Bound to the current bind id; with no binding this asks for id -1.
        return DBHelper.getInstance().getBasicInfos(getBindId());
    }

    public int getDeviceInfo() {
        if (isConnectSuccess()) {
            showMessage("发送获取设备信息的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_DEVICE_INFO);
        } else {
            showMessage("发送获取设备信息的命令失败");
            return isAvailable();
        }
    }

    public int getDisplayMode() {
        showMessage("获取屏幕模式");
        // Without a stored row the horizontal mode is reported.
        DisplayMode model = DBHelper.getInstance().getScreenMode(getBindId());
        if (model != null) {
            return model.getMode();
        }
        return Constants.HORIZONTAL_SCREEN_MODE;
    }

    public DoNotDisturb getDoNotDisturb() {
        // A database row wins; otherwise a disabled default for the bound id is built each call
        // and never written back.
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
        // Hands out the live list, so callers add and remove callbacks on it directly.
        return mExFunctionCallBacks;
    }

    public FindPhoneOnOff getFindPhone() {
        showMessage("获取寻找手机开关");
        // No stored row means a switched-off default, rebuilt on every call.
        FindPhoneOnOff findPhone = DBHelper.getInstance().getFindPhone(getBindId());
        if (findPhone != null) {
            return findPhone;
        } else {
            return new FindPhoneOnOff(getBindId(), false);
        }
    }

    /**
     * Delegates to the blood-pressure presenter held in bpPresenter.
     */
    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        showMessage("获取第一条血压详情数据");
        return bpPresenter.getFirstHealthBloodPressedItem();
    }

    public int getFunctionInfos() {
        if (isConnectSuccess()) {
            showMessage("发送获取功能列表的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_FUNC_TABLE_USER);
        } else {
            // Same fallback as getDeviceInfo: no command is sent while disconnected.
            showMessage("发送获取功能列表的命令失败");
            return isAvailable();
        }
    }

    public FunctionInfos getFunctionInfosByDb() {
        showMessage("从数据库中获取功能列表");
        // The list comes from the JSON cached in BleSharedPreferences. The result is null when
        // nothing has been cached.
        String functionInfos = BleSharedPreferences.getInstance().getFunctionInfos();
        if (!TextUtils.isEmpty(functionInfos)) {
            return GsonUtil.analysisJsonToObject(functionInfos, FunctionInfos.class);
        }
        return null;

    }

    public int getGSensorParam() {
        if (isConnectSuccess()) {
            // Sent straight through Protocol with both extra arguments zero, rather than via
            // sysEvtSet.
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
        // Without a stored row the left hand is reported.
        HandParam handModel = DBHelper.getInstance().getHandMode(getBindId());
        if (handModel != null) {
            return handModel.getHand();
        }
        return Constants.HAND_MODE_LEFT;
    }

    public void getHead() {
        showMessage("获取head");
        if (isConnectSuccess()) {
            // The head request carries an empty payload and is skipped silently when not
            // connected.
            writeJsonData("", ProtocolEvt.IBEACON_GET_HEAD);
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
        // Loads every summary and filters in memory, so the cost grows with the whole table, not
        // with the range asked for.
        List<HealthHeartRate> healthRates = getInstance().getAllHealthRate();
        List<HealthHeartRate> returnRates = new ArrayList<>();
        if (healthRates != null && healthRates.size() > 0) {
            for (int i = 0; i < healthRates.size(); i++) {
                // Both bounds are strict, so a record dated exactly at startTime or endTime is
                // left out. Every record needs a non-null date or this line throws.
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

    /**
     * Shorthand for week 0 of the given year.
     */
    public List<HealthHeartRate> getHealthHeartRateByWeek(int year) {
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

    /**
     * Shorthand for week 0 of the given year.
     */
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
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        List<healthSleep> returnSleeps = new ArrayList<>();
        if (healthSleeps != null && healthSleeps.size() > 0) {
            for (int i = 0; i < healthSleeps.size(); i++) {
                // Same strict bounds as the heart-rate range filter: records dated exactly at
                // either end are excluded.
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

    /**
     * Shorthand for week 0 of the given year.
     */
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

    /**
     * Shorthand for week 0 of the given year.
     */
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
        // Returns null, not an empty list, for a missing bound or a start after the end. Equal
        // bounds pass through to the query.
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

    /**
     * Shorthand for week 0 of the given year.
     */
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

    /**
     * Shorthand for week 0 of the given year.
     */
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
        // No stored interval: a new one for the current bind id, not persisted.
        if (interval != null) {
            return interval;
        }
        return new HeartRateInterval(getBindId());
    }

    public boolean getHeartRateItemIsUpLoad(Date datetime) {

        showMessage("根据日期获取心率详情数据是否上传");
        List<HealthHeartRateItem> items = getInstance().getHeartRateItems(datetime);
        // Only the first item's flag is read. No items at all counts as already uploaded, so
        // nothing is flagged as pending.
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
        // Goes through getHeartRateModeNew, so the same log line is printed twice per call.
        return getHeartRateModeNew().getMode();
    }

    public HeartRateMode getHeartRateModeNew() {
        showMessage("获取心率模式");
        // The mode lives in shared preferences, not the database. A stored JSON is used as is,
        // whatever bind id it was saved with.
        String mode = BleSharedPreferences.getInstance().getHeartRateMode();
        HeartRateMode model;
        if (TextUtils.isEmpty(mode)) {
            // Nothing stored yet: a default mode for the current bind id, built fresh and not
            // saved.
            model = new HeartRateMode(getBindId());
        } else {
            model = GsonUtil.analysisJsonToObject(mode, HeartRateMode.class);
        }
        return model;
    }

    public void getHidInfo() {
        showMessage("发送获取HID信息的命令");
        if (isConnectSuccess()) {
            // Sent as an empty JSON object; nothing is sent while disconnected.
            String jsonStr = "{}";
            writeJsonData(jsonStr, ProtocolEvt.GET_HID_INFO);
        }
    }
    /**
     * The callback list is owned by Protocol; this returns that same instance.
     */
    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return Protocol.getInstance().getIActivityCallBack();
    }
    public IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }
    public IWatchDialCallBack getIWatchDialCallBack() {
        return Protocol.getInstance().getIWatchDialCallBack();
    }
}
