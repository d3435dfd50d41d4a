package com.solmeza.multi.nativeprotocol;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.entity.WeatherSetData;
import com.solmeza.multi.entity.WeatherSwitch;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import java.util.List;

/**
 * @Description: Protocol对应的工具类
 */

public class ProtocolUtils {


    /**
     * This is public and static, so setting it switches logging for all instances from the
     * per-type log files to DebugLog.
     */
    public static boolean DEBUG = false;

    /**
     * While false, mLogOutListener is never called.
     */
    private static boolean LOG_OUT = false;

    private IGetLiveDataCallback iGetLiveDataCallback;

    private LogOutListener mLogOutListener;

    private UnitPresenter unitPresenter;

    public int setUnBind(boolean isCleanData) {
        if (isConnectSuccess()) {
            showMessage("解除绑定");
            // The clean-data choice is stored before the unbind command is sent, so it is kept
            // even when the command fails.
            BleSharedPreferences.getInstance().setCleanData(isCleanData);
            int what = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.BIND_CMD_REMOVE);
            // A non-success code is only reported to EventStat. The raw code is still returned to
            // the caller.
            if(ProtocolError.SUCCESS != ProtocolError.valueOf(what)){
                EventStat.onUnbindFailed("error:" + what);
            }
            return what;
        } else {
            showMessage("解除绑定失败");
            // When not connected, this returns the value of isAvailable() as the status code, as
            // every other command here does.
            return isAvailable();
        }
    }

    /**
     * This disconnects without checking the connection state first.
     */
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


    /**
     * A null gesture is rejected here. The two-argument overload checks for null again.
     */
    public int setUpHandGestrue(UpHandGestrue upHandGestrue) {
        if (upHandGestrue != null) {
            return setUpHandGestrue(upHandGestrue, true);
        } else {
            showMessage("设置抬碗识别失败");
            return isAvailable();
        }
    }

    public int setUpHandGestrue(UpHandGestrue upHandGestrue, boolean isCurrent) {
        if (isConnectSuccess() && null != upHandGestrue) {
            showMessage("设置抬碗识别");
            // The gesture setting is always saved locally when connected. It is sent to the device
            // only when isCurrent is true. Otherwise the caller gets isAvailable().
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
            // This flag is set as soon as the connection check passes, before the device command
            // is sent and whatever that command returns.
            BleSharedPreferences.getInstance().setUserInfoAndGoal(true);
            Userinfos user = getUserinfos();
            user.setUserName(name);
            user.setYear(year);
            user.setMonth(month);
            user.setDay(day);
            user.setWeight(weight);
            user.setHeight(height);
            user.setGender(gender);
            // The step target goes into setSportData and the sport-time minutes into setSleepData.
            // The Userinfos overload reads them back through the same getters, so any change must
            // keep both sides in step.
            user.setSportData(target_step);
            user.setSleepData(target_sport_time_min);
            // This writes the merged Userinfos to the database before the command is sent, so a
            // failed send still leaves the new values stored.
            upDataUserInfo(user);

            // The database copy was written just above with the weight as passed in; only the
            // command sent to the device carries it scaled by 100, so 70 is stored as 70 and sent
            // as 7000. Keep the database update before this line.
            user.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            return ProtocolSetCmd.getInstance().ProtocolSetUserInfo(user);//写入设备
        } else {
            showMessage("发送设置用户信息的命令失败====>>>");
            return isAvailable();
        }
    }

    public void setUserInfoAndGoal(Userinfos user) {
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

            // Same order as in setUserInfoAndGoal: the database gets the unscaled weight and the
            // device gets weight times 100.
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
            // The dial is saved to preferences before the write, whatever the write returns.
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
            // The switch state is stored locally before the device write and stays stored if the
            // write fails.
            BleSharedPreferences.getInstance().setWeatherSwitch(isTure);
            return writeJsonData(weatherSwitch, ProtocolEvt.JSON_SET_WEATHER_SWITCH);
        } else {
            showMessage("设置天气开关失败");
            return isAvailable();
        }
    }

    /**
     * This is only saved to preferences. No command is sent to the device.
     */
    public void setWeekStart(int weekStart) {
        BleSharedPreferences.getInstance().setWeekStart(weekStart);
    }

    public void setiGetLiveDataCallback(IGetLiveDataCallback iGetLiveDataCallback) {
        this.iGetLiveDataCallback = iGetLiveDataCallback;
    }

    public void showMessage(Object message) {
        showMessage(message, MessageType.TYPE_COMMON);
    }

    /**
     * A null message is dropped silently. With LOG_OUT on, every type except bluetooth-connect
     * messages is forwarded to the listener. With DEBUG on, messages go only to DebugLog and the
     * per-type log files are skipped.
     */
    public void showMessage(Object message, MessageType type) {

        if (null == message) {
            return;
        }

        if (LOG_OUT) {
            if (type != MessageType.TYPE_BLUETHOOTH_CONNECT) {
                if (mLogOutListener != null) {
                    mLogOutListener.logOut(message.toString());
                }
            }
        }

        if (DEBUG) {
            // isAvailable() is evaluated for every debug message.
            DebugLog.d("PROTOCOL ===> " + message.toString() + " ===> isAvailable() = " + isAvailable());
        } else {
            // Types with no case below are not written anywhere.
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

    /**
     * The write result is discarded. Callers get no status, and nothing is sent when not
     * connected.
     */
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
            // The music control status is recorded before the start command is sent.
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
            int what = Protocol.getInstance().startSyncActivityData();
            // Sync failures are reported to EventStat only. This method returns nothing.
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
            // Cleared before the stop command is sent, even if that command fails.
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
            Protocol.getInstance().stopSyncActivityData();
        }

    }

    public void upDataUserInfo(Userinfos userinfos) {
        showMessage("更新用户信息 = " + userinfos.toString());
        DBHelper.getInstance().upDataUserInfo(userinfos);
    }

    public void upDateSportDataIsUpLoad(long date, boolean isUpLoad) {
        ActivityData activityData = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        if (null != activityData) {
            // The upload flag lives inside the JSON stored on the ActivityData. It is parsed,
            // changed and serialised back before the row is saved. Nothing happens when no record
            // exists for the bound id and date.
            SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            sportData.setUpLoad(isUpLoad);
            activityData.setActivityData(GsonUtil.toJson(sportData));
            updateActivityData(activityData);
        }
    }

    public void updateActivityData(SportData acticityData) {
        if (null == acticityData) {
            return;
        }
        showMessage("更新活动数据");
        // Replacing means deleting by the record's own date and then adding, so at most one record
        // per date remains from this path.
        deleteActivityData(acticityData.getDate());
        addActivityData(acticityData);
    }

    public void updateHealthSport(HealthSport sport) {
        showMessage("更新运动汇总数据");
        if (null != sport) {
            deleteHealthSportByDate(sport.getYear(), sport.getMonth(), sport.getDay());
            addHealthSport(sport);
        }
    }

    public void updateHeartRate(HealthHeartRate heartRate) {
        showMessage("更新心率汇总数据");
        if (null == heartRate) {
            return;
        }
        deleteHeartRate(heartRate.getDate());
        addHealthRate(heartRate);
    }

    public void updateHeartRateIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新心率详情数据是否上传服务器");
        // Changing the flag is done by replacing the whole row: delete by date, then add the
        // fetched record back.
        HealthHeartRate healthHeartRate = getInstance().getHealthRate(date);
        healthHeartRate.setIsUpload(isUpload);
        deleteHeartRate(date);
        addHealthRate(healthHeartRate);
    }

    public void updateHeartRateItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新心率详情数据是否上传服务器");
        // The items are read before deleteHealthRateItem removes them for this date. Each item is
        // then re-added with the new flag. A null or empty list leaves the table untouched.
        List<HealthHeartRateItem> healthHeartRateItems = getInstance().getHeartRateItems(date);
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
        healthSleep healthSleep = getInstance().getHealthSleep(date);
        healthSleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(healthSleep);
    }

    public void updateSleepItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("更新睡眠详情是否上传服务器");
        // Read the items first, because the delete below clears them. A null or empty list skips
        // both the delete and the re-add.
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
        HealthSport healthSport = getInstance().getHealthSport(date);
        healthSport.setIsUpload(isUpload);
        deleteHealthSport(date);
        addHealthSport(healthSport);
    }

    public void updateSportItemIsUpload(java.util.Date date, boolean isUpload) {
        showMessage("根据日期更新睡眠详情数据是否上传服务器");
        // Same pattern: fetch, delete by date, then re-add every item with the updated upload
        // flag.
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
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.OTA_START);
        } else {
            showMessage("发送请求进入升级模式的命令失败");
            return isAvailable();
        }
    }

    public void writeHead(IBeaconWriteHead head) {
        showMessage("写入head");
        // The message is logged even when not connected. The write result is not returned.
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

    enum SwitchStatus {
        START, ING, PAUSE, RESTORE, END
    }
}
