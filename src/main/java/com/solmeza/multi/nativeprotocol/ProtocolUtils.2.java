package com.solmeza.multi.nativeprotocol;
import android.content.Context;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.mode.HealthModel;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class collects the app-side operations. It replies to the band's sport-data switch
 * messages, sends setting commands, reads and deletes health records scoped to the bound device,
 * and delegates to presenters. Most steps log through showMessage.
 */
public class ProtocolUtils {

    private IHealthBloodPressed bpPresenter;
    HeartRateModePresenter heartPresenter;
    private NoticePresenter noticePresenter;
    SleepPeriodPresenter sleepPeriodPresenter;
    private UnitPresenter unitPresenter;
    /**
     * This is the status code that results such as isBluetoothOpen() are compared against.
     */
    public static int SUCCESS = 0;
    private long mActivityDataTime;

    public BleScanTool sTool = BleScanTool.getInstance();

    private SynchPresenter synchPresenter = new SynchPresenter();

    /**
     * A copy-on-write list lets callbacks be added or removed while another thread iterates over
     * them.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();
    private Context context;

    /** 手环固件返回一次手环数据结束消息后,将活动数据时间重置为0
     */
    public int bleSwitchDataEnd(SwitchDataBleEndReply endReply) {
        showMessage("ble设备发送交换运动数据结束" + GsonUtil.toJson(endReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);

        // The stored activity time is reset before the reply is sent, so it is cleared even when
        // the device is no longer connected. Later progress messages then look up the activity
        // record under time 0.
        getInstance().setActivityDataTime(0);

        if(isConnectSuccess()) {
            // The return value is the write result while connected. Otherwise it is the status
            // code from isAvailable().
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
        // If no activity record exists for the stored time, the distance update is skipped but the
        // progress reply below is still written.
        if (data != null) {
            SportData soData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            soData.setDistance(ingReply.getDistance());
            getInstance().updateActivityData(soData);
        }

        // Unlike the end handler, this reply is written without first checking the connection.
        return writeJsonData(ingReply, ProtocolEvt.SWITCH_BLE_ING_REPLY);
    }

    /** 回复手环交换运动数据开始
     */
    public int bleSwitchDataStart(SwitchDataBleStartReply startReply) {
        showMessage("ble设备发送交换运动数据开始" + GsonUtil.toJson(startReply), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.START), MessageType.TYPE_SWITCH_DATA);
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
        if (isConnectSuccess()) {
            showMessage("设置清除配对信息命令");
            // The bond-clear command is sent only while connected. Otherwise the status code from
            // isAvailable() is returned.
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
        if(mExFunctionCallBacks != null && mExFunctionCallBacks.size() > 0) {
            // Removing inside the loop is allowed because a CopyOnWriteArrayList iterator walks a
            // snapshot. No ConcurrentModificationException is thrown, and every registered
            // callback is removed.
            for (IExFunctionCallBack call: mExFunctionCallBacks) {
                mExFunctionCallBacks.remove(call);
            }
        }
    }

    /** 删除所有的心率汇总数据
     *
     */
    public void clearHealthHeartRate() {
        showMessage("删除所有的心率汇总数据");
        // No bind id is passed here, unlike the per-date delete methods, which pass getBindId().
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
        showMessage("连接设备,address = " + address);

        // The connect request is sent only when the Bluetooth check returns SUCCESS. Otherwise the
        // call does nothing beyond logging the address.
        if(isBluetoothOpen() == SUCCESS) {
            BleManager.getInstance().connect(address);
        }
    }

    /** 通过时间戳删除对应的活动数据
     */
    public void deleteActivityData(long time) {
        showMessage("删除一条活动数据");
        // The delete is scoped to the current bind id and the record with exactly this timestamp.
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), time);
    }

    /** 删除指定日期的活动数据
     */
    public void deleteActivityDataByDay(int year, int month, int day) {
        showMessage("删除指定日期的活动数据");
        // The day is turned into a start and end timestamp, and every activity record for the
        // bound device in that range is deleted.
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
        // A null date deletes nothing.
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
        BasicInfos info = getInstance().getDeviceByDb();
        // The patch is set only for the exact device id and firmware version checked here. For
        // every other device the day's data is cleared without it.
        if (info != null && info.deivceId == 580 && info.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, false);
        }

        //删除今天的运动记录
        HealthModel.deleteTodayData(context);

        //删除消息提醒
        noticePresenter.removeNotice();

        //删除心率模式
        heartPresenter.removeHeartRateMode();
        // The sleep period is cleared together with the heart rate mode settings as part of
        // today's reset.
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
        showMessage("血压功能控制---结束测量", MessageType.TYPE_BP);
        // The stop command is written only while connected. When disconnected nothing is sent and
        // the caller gets no result.
        if(isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(2);
            showMessage("结束测量json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * The no-argument form always passes true.
     */
    public void enforceUnBind() {
        enforceUnBind(true);
    }

    /** 强制解绑
     *
     */
    public void enforceUnBind(boolean isForce) {

        showMessage("强制解绑");

        // Unbinding clears the bind mode first, then the saved bind flag and address, and only
        // then drops the connection. The address is stored as an empty string, not removed.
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
        synchPresenter.firstStartSyncHealthData();
    }

    /** 获取活动数据ActivityData
     */
    public ActivityData getActivityData(long time) {
        showMessage("获取活动数据ActivityData,time = " + time);
        // The lookup is scoped to the current bind id, so records of a previously bound device are
        // not returned.
        return DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
    }

    /** 获取单次活动数据
     */
    public SportData getActivityDataByDate(long time) {
        showMessage("获取单次活动数据");
        ActivityData stepData = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        // This returns null both when no record exists for the time and when the record's stored
        // JSON is empty.
        if(stepData != null && !TextUtils.isEmpty(stepData.getActivityData())) {
            return GsonUtil.analysisJsonToObject(stepData.getActivityData(), SportData.class);
        }
        return null;
    }

    /** 获取日活动数据
     */
    public List<SportData> getActivityDataByDate(long staTime, long endTime) {
        showMessage("获取日活动数据");
        // Both bounds are timestamps, and the query is scoped to the current bind id.
        List<ActivityData> stepItemDataList = DBHelper.getInstance().getActivityDataByDate(getBindId(), staTime, endTime);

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
        // Week 0 is passed to the same query the two-argument overload uses.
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
        // Every read is logged, including the reads made by each progress message.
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
        // The result stays null, not an empty list, when the database has no alarms for the bound
        // device.
        List<Alarm> alarms = null;
        List<AlarmNotify> alarmTemp = DBHelper.getInstance().getAllAlarms(getBindId());
        if (null != alarmTemp && alarmTemp.size() > 0) {
            alarms = new ArrayList<>();
            for (int i = 0; i < alarmTemp.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(alarmTemp.get(i).getAlarmHour());
                alarm.setAlarmMinute(alarmTemp.get(i).getAlarmMinute());
                alarm.setAlarmType(alarmTemp.get(i).getAlarmType());
                // The on/off flag and the weekday list are both derived from the same repetitions
                // value.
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
        AntilostInfos infos = DBHelper.getInstance().getAntilostInfos(getBindId());
        // This never returns null. A new AntilostInfos for the current bind id is built when none
        // is stored, and it is returned without being saved.
        if (infos == null) {
            infos = new AntilostInfos(getBindId());
        }
        return infos;
    }

    /**
     * These are the stages of the sport-data switch exchange, used to build the status line logged
     * by each handler.
     */
    enum SwitchStatus {
        START,
        ING,
        PAUSE,
        RESTORE,
        END,
    }
}
