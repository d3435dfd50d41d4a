/*
 * Handles one system event from the native protocol library, carried by the four ints given to the
 * constructor. run() drops events whose type or base is zero. It sends request-base events to
 * handleCLibraryRequest and every other base to handleNoticeRequest. The request path answers the
 * library by reading the stored value for the requested setting from ProtocolUtils or
 * BleSharedPreferences, writing it back to the device, then calling the optional config-sync
 * callback. The notice path turns results into presenter replies, Protocol sync flags, stored
 * preferences and statistics, then reposts the raw event to every registered ProtocalCallBack on
 * mHandler.
 */
package com.solmeza.multi.nativeprotocol;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each instance carries one event. The four fields are set once in the constructor and are read by
 * run() and by the listener notification posted at the end of handleNoticeRequest.
 */
public class CallBackSysEvtRunnable extends BaseRunnable {
    public CallBackSysEvtRunnable(int evt_base, int evt_type, int error, int value) {
        this.evt_base = evt_base;
        this.evt_type = evt_type;
        this.error = error;
        this.value = value;
    }

    /**
     * evt_base chooses request or notice handling, and evt_type is looked up as a ProtocolEvt.
     * error is the result code passed to presenter replies and statistics, and value carries
     * health-sync progress. All four are forwarded unchanged to listeners.
     */
    private int evt_base, evt_type, error, value;

    public void run() {
        // A zero type or zero base counts as no event, so nothing is logged, dispatched or
        // forwarded to listeners.
        if (evt_type != 0 && evt_base != 0) {
            // valueOf maps the raw type int to a ProtocolEvt; the base is converted the same way
            // only for the log line.
            ProtocolEvt mCurProtocolType = ProtocolEvt
                    .valueOf(evt_type);
            ProtocolUtils.getInstance().showMessage(
                    "处理SysEvt事件回调处理---->>> evt_base = "
                            + ProtocolEvt.valueOf(evt_base) + ", evt_type = "
                            + mCurProtocolType + ", error = " + error,
                    MessageType.TYPE_SYS_EVT);
            // Only the request base goes to the request handler. Every other nonzero base is
            // handled as a notice, and the notice path is the only one that notifies
            // ProtocalCallBack listeners.
            if (evt_base == ProtocolEvt.EVT_BASE_REQUEST.toIndex()) {
                // 处理c库的请求
                handleCLibraryRequest(mCurProtocolType);
            } else {
                // 处理通知请求
                handleNoticeRequest(mCurProtocolType, error);
            }
        }
    }

    /**
     * 取消部分需要回调的事件
     */
    private List<ProtocolEvt> cancelCallBackList() {
        // A new list is built on every call. Any event placed in it is skipped by
        // handleNoticeRequest before the switch and before listeners are notified.
        List<ProtocolEvt> cancelCallBackList = new ArrayList<ProtocolEvt>();

        return cancelCallBackList;
    }

    /**
     * 设备复位后获取设备日志
     */
    private void findRebootAndGetDeviceLog() {
        ProtocolUtils.getInstance().showMessage(
                "处理通知请求--->>>复位检查 reboot:" + Protocol.getInstance().reboot,
                MessageType.TYPE_DEVICE_INFO);
        // The reboot flag on Protocol is read here only after a health or activity sync completes,
        // so the log fetch waits until the sync traffic is done.
        if (Protocol.getInstance().reboot == 1) {
            // Clearing the flag before the fetch means a later completion event does not request
            // the log again unless the flag is set to 1 once more.
            Protocol.getInstance().reboot = 0;
            ProtocolUtils.getInstance().showMessage(
                    "处理通知请求--->>>发现复位了，获取设备日志",
                    MessageType.TYPE_DEVICE_INFO);
            StringBuffer buffer = new StringBuffer()
                    .append("\n蓝牙连接状态:" + BleManager.getInstance().isDeviceConnected())
                    .append("\n app 收到重启标志")
                    .append("\n 开始获取手环函数日志");
            ProtocolUtils.getInstance().showMessage(
                    "处理通知请求--->>>" + buffer.toString(),
                    MessageType.TYPE_DEVICE_INFO);
            ProtocolUtils.getInstance().getLog();
            // The flag is set only on this reboot path, right after getLog() has been called.
            Protocol.getInstance().isGetDeviceLog = true;
        }
    }

    /**
     * CMD_REQUEST事件
     *
     * @param mCurProtocolType
     */
    private void handleCLibraryRequest(ProtocolEvt mCurProtocolType) {
        // Each case reads the app's stored value for the setting the library asks for and sends it
        // back through the matching ProtocolUtils setter. Unknown events fall to default and only
        // reach the callback at the end.
        switch (mCurProtocolType) {
            case JSON_SET_SCREEN_BRIGHTNESS: {    // 屏幕亮度
                ProtocolUtils.getInstance().setScreenBrightness(
                        ProtocolUtils.getInstance().getScreenBrightness());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  获取设备信息",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case GET_DEVICE_INFO: {    // 获取设备信息
                ProtocolUtils.getInstance().getDeviceInfo();
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  获取设备信息",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_TIME: {    // 设置时间
                ProtocolUtils.getInstance().setClock();
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置系统时间",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case GET_FUNC_TABLE: {    // 获取功能列表
                ProtocolUtils.getInstance().getFunctionInfos();
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  获取功能列表",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case GET_MAC_ADDR: {    // 获取mac地址
                ProtocolUtils.getInstance().getMacAddress();
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  获取mac地址",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_USER_INFO: {    // 设置用户信息
                // The stored user info is sent whole. The goal case below reads the same record
                // but sends only its sportData field.
                Userinfos userinfos = ProtocolUtils.getInstance().getUserinfos();
                ProtocolUtils.getInstance().setUserinfo(userinfos);

                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置用户信息",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_SPORT_GOAL: { // 设置目标
                Userinfos userinfos = ProtocolUtils.getInstance().getUserinfos();
                ProtocolUtils.getInstance().setSportGoal(userinfos.sportData);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置目标",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_UINT: { // 单位
                ProtocolUtils.getInstance().setDefaultUnit();
                ProtocolUtils.getInstance()
                        .showMessage("处理c库请求--->>>-------------  设置单位",
                                MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_LOST_FIND: { // 防丢开关
                AntilostInfos antilostInfos = ProtocolUtils.getInstance().getAntilostInfos();
                // Only the mode of the stored anti-lost record is sent, not the whole entity.
                ProtocolUtils.getInstance().setAntilost(antilostInfos.getMode());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置防丢开关",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_ALARM: { //闹钟
                // All stored alarms are sent together as one list in a single call.
                List<Alarm> List = ProtocolUtils.getInstance().getAllAlarms();
                ProtocolUtils.getInstance().setAlarm(List);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置闹钟",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_LONG_SIT: {//久坐提醒
                LongSit longSit = ProtocolUtils.getInstance().getLongSit();
                // The stored reminder is unpacked into start hour and minute, end hour and minute,
                // interval, switch and weeks value, in setLongsit's parameter order.
                ProtocolUtils.getInstance().setLongsit(longSit.getStartHour(),
                        longSit.getStartMinute(), longSit.getEndHour(),
                        longSit.getEndMinute(), longSit.getInterval(),
                        longSit.isOnOff(), longSit.getWeeks());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置久坐提醒",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_FIND_PHONE: { // 寻找手机
                FindPhoneOnOff entity = ProtocolUtils.getInstance()
                        .getFindPhone();
                ProtocolUtils.getInstance().setFindPhone(entity.getOnOff());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置寻找手机开关",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_HEART_RATE_MODE: { // 设置心率模式
                // The heart rate mode, hand gesture, music and display cases all use the same
                // pattern: the ProtocolUtils getter's result goes straight into its setter.
                ProtocolUtils.getInstance().setHeartRateMode(
                        ProtocolUtils.getInstance().getHeartRateModeNew());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置心率模式",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_UP_HAND_GESTURE: { // 设置抬碗识别
                ProtocolUtils.getInstance().setUpHandGestrue(
                        ProtocolUtils.getInstance().getUpHandGestrue());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置抬碗识别",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_DO_NOT_DISTURB: {
                // 勿扰模式
                if (ProtocolUtils.getInstance().getDoNotDisturb() != null) {
                    ProtocolUtils.getInstance().setDisturbMode(
                            ProtocolUtils.getInstance().getDoNotDisturb());
                } else {
                    ProtocolUtils.getInstance().setDisturbMode(
                            new DoNotDisturb(0l, false, 0, 0, 0, 0));
                }

                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置勿扰模式",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_CMD_MUSIC_ONOFF: {
                // 音乐开关
                ProtocolUtils.getInstance().setMusicOnoff(
                        ProtocolUtils.getInstance().getMusicOnoff());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置音乐开关",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case SET_CMD_DISPLAY_MODE: {
                // 设置显示模式
                ProtocolUtils.getInstance().setDisplayMode(
                        ProtocolUtils.getInstance().getDisplayMode());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置显示模式",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case SET_CMD_ONEKEY_SOS: {
                // 设置紧急求助
                ProtocolUtils.getInstance().setSos(
                        BleSharedPreferences.getInstance().getSos());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置紧急求助",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case JSON_SET_WEATHER_SWITCH: {
                // 天气开关
                ProtocolUtils.getInstance().setWeatherOnOff(
                        BleSharedPreferences.getInstance().getWeatherSwitch());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置天气开关",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case SET_HEART_RATE_INTERVAL: { // 设置心率区间
                HeartRateInterval heartRateInterval = ProtocolUtils.getInstance()
                        .getHeartRateInterval();
                // A stored interval keeps its own max value and has its three thresholds
                // recomputed from it. With no stored interval, a new one is created with fixed
                // values and tagged with the current bind id.
                if (heartRateInterval != null) {
                    int maxHeartRate = heartRateInterval.getMaxValue();
                    // 未设置最大心率时按200计算
                    if(maxHeartRate == 0){
                        maxHeartRate = 200;
                    }

                    // The casts truncate. With max 190, the limit is 161 (from 161.5), aerobic is
                    // 133 and fat burn is 95. With the 200 default they become 170, 140 and 100.
                    heartRateInterval.setLimintThreshold((int) (maxHeartRate * 0.85));
                    heartRateInterval.setAerobicThreshold((int) (maxHeartRate * 0.7));
                    heartRateInterval.setBurnFatThreshold((int) (maxHeartRate * 0.5));
                } else {
                    // 初始化默认心率区间
                    heartRateInterval = new HeartRateInterval();
                    // These fixed defaults are used only when nothing is stored: max 200 with
                    // thresholds 168, 126 and 105, which are set directly rather than computed
                    // from the ratios above.
                    heartRateInterval.setMaxValue(200);
                    heartRateInterval.setLimintThreshold(168);
                    heartRateInterval.setAerobicThreshold(126);
                    heartRateInterval.setBurnFatThreshold(105);
                    heartRateInterval.setDId(ProtocolUtils.getInstance().getBindId());
                }

                ProtocolUtils.getInstance().setHeartRateInterval(
                        heartRateInterval);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置心率区间",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case JSON_SET_SPORT_MODE_SELECT: {
                // 设置运动模式
                SportModeSelectBool sportModeBool = ProtocolUtils.getInstance()
                        .getSportModeSelectBool();
                FunctionInfos info = ProtocolUtils.getInstance()
                        .getFunctionInfosByDb();

                boolean isSpecial = false;
                // A sport_show_num of 3 or 4 selects the short list, and a null function table
                // falls to the other list. The null check here also protects the
                // info.sport_show_num read inside the if below.
                if (info != null && (info.sport_show_num == 3 || info.sport_show_num == 4)) {
                    isSpecial = true;
                }

                ProtocolUtils.getInstance().showMessage(
                        "设置运动模式,isSpecial==" + isSpecial);
                // Flags are only ever turned on, never off, so any type already enabled in the
                // stored selection stays enabled in both branches.
                if (isSpecial) {
                    sportModeBool.sport_type0_walk = true;
                    sportModeBool.sport_type0_run = true;
                    sportModeBool.sport_type0_by_bike = true;

                    // A show count of 4 adds fitness to the three base types. A count of 3 sends
                    // just walk, run and bike on top of what was stored.
                    if (info.sport_show_num == 4) {
                        sportModeBool.sport_type1_fitness = true;
                    }
                } else {
                    // Any other show count, or a missing function table, turns on the eight types
                    // of the second set.
                    sportModeBool = getSportModeSelectBoolMevis(sportModeBool);
                }

                ProtocolUtils.getInstance().setSportMode(sportModeBool);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置运动模式",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case SET_CMD_WATCH_DIAL: {
                // 所选表盘信息
                WatchDial watchDial = ProtocolUtils.getInstance().getWatchDial();
                ProtocolUtils.getInstance().setWatchDial(watchDial);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置表盘",
                        MessageType.TYPE_SYS_EVT);
                break;
            }

            case SET_CMD_SHORTCUT: {
                // 所选快捷功能
                Shortcut shortcut = ProtocolUtils.getInstance().getShortCut();
                ProtocolUtils.getInstance().setShortCut(shortcut);
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  设置快捷",
                        MessageType.TYPE_SYS_EVT);
                break;
            }
            case JSON_SET_SLEEP_PERIOD:
                // 添加睡眠检测
                ProtocolUtils.getInstance().addSleepPeriod(
                        ProtocolUtils.getInstance().getSleepPeriod());
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  睡眠检测设置",
                        MessageType.TYPE_SYS_EVT);
                break;
            case BIND_CMD_AUTH: // 处理设备绑定
                ProtocolUtils.getInstance().showMessage(
                        "处理c库请求--->>>-------------  断线重连都会发出绑定确认的C库请求",
                        MessageType.TYPE_SYS_EVT);
                // The library sends this request on every reconnection. The app answers only when
                // the stored bound flag is set.
                if (BleSharedPreferences.getInstance().getIsBind()) {
                    String jsonData = BleSharedPreferences.getInstance().getBindAuthCode();
                    // With no stored auth JSON the method returns here, so the config-sync
                    // callback at the end is not called for this event.
                    if (TextUtils.isEmpty(jsonData)) {
                        return;
                    }

                    // The stored JSON is parsed into BindAuth, and only its int array code is sent
                    // to the device.
                    BindAuth auth = GsonUtil.analysisJsonToObject(jsonData, BindAuth.class);
                    int[] authCode = auth.getAuth_code();
                    ProtocolUtils.getInstance().setBindAuth(authCode);
                    ProtocolUtils.getInstance().showMessage(
                            "处理c库请求--->>>-------------  绑定确认请求",
                            MessageType.TYPE_SYS_EVT);
                }

                break;
            default:
                break;
        }

        // Every request that reaches the end of the switch, matched or not, triggers synConfig
        // when a callback is registered.
        if (Protocol.getInstance().getISynConfigCallBack() != null) {
            Protocol.getInstance().getISynConfigCallBack().synConfig();
        }
    }

    /**
     * 打开默认的运动类型
     *
     * @param mInfo
     * @return
     */
    private SportModeSelectBool getSportModeSelectBoolDefault(SportModeSelectBool mInfo) {
        // Turns on eight sport types in the given object and returns that same object, leaving
        // every other flag as it was.
        mInfo.sport_type0_walk = true;
        mInfo.sport_type0_run = true;
        mInfo.sport_type0_by_bike = true;
        mInfo.sport_type2_basketball = true; // 篮球
        mInfo.sport_type0_on_foot = true;
        mInfo.sport_type0_badminton = true;

        mInfo.sport_type1_fitness = true;
        mInfo.sport_type1_treadmill = true;

        return mInfo;
    }

    // 打开另一组默认的运动类型
    private SportModeSelectBool getSportModeSelectBoolMevis(SportModeSelectBool mInfo) {
        // Sets eight flags true on the passed object and returns it. The caller's reference and
        // the returned value are therefore the same instance.
        mInfo.sport_type2_basketball = true; // 篮球
        mInfo.sport_type0_walk = true;
        mInfo.sport_type0_run = true;
        mInfo.sport_type0_on_foot = true;
        mInfo.sport_type0_by_bike = true;
        mInfo.sport_type2_tennis = true;
        mInfo.sport_type3_dance = true;
        mInfo.sport_type2_footballl = true;
        return mInfo;
    }

    /**
     * Counts failed config syncs seen by this instance. It is only used in a log message and is
     * set back to zero when an unbind notice arrives.
     */
    private int synchUnitCount = 0;

    /**
     * Incremented once for each REBOOT_CMD notice handled by this instance.
     */
    private int reBootTime = 0;

    /**
     * CMD_NOTICE事件
     */
    private void handleNoticeRequest(ProtocolEvt mCurProtocolType,
                                     int sysEvtError) {
        // Events in the cancel list return before both the switch and the listener notification,
        // unlike events that simply match no case.
        if (cancelCallBackList().contains(mCurProtocolType))
            return;

        // Most settings cases log and hand the device's result code to the matching
        // CommonPresenter reply. The sync and bind cases also update Protocol flags, preferences
        // and statistics.
        switch (mCurProtocolType) {
            case SET_CMD_TIME: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置时间",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setClockReply(sysEvtError);
                break;
            }
            case SET_CMD_USER_INFO: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>用户信息",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setUserInfoReply(sysEvtError);
                // 用户信息更新后，需要重新设置运动目标
                if(BleSharedPreferences.getInstance().getUserInfoAndGoal()){
                    int data = ProtocolUtils.getInstance().getUserinfos().getSportData();
                    ProtocolUtils.getInstance().setSportGoal(data);
                }

                break;
            }
            case SET_CMD_LOST_FIND: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>防丢提醒",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAntiLostReply(sysEvtError);
                break;
            }
            case SET_CMD_SPORT_GOAL: {
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>设置运动目标",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setSportGoalReply(sysEvtError);
                break;
            }
            case SET_CMD_ALARM: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setAlarmReply(sysEvtError);
                break;
            }
            case SET_CMD_LONG_SIT: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>久坐提醒",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setLongSitReply(sysEvtError);
                break;
            }
            case SET_CMD_FIND_PHONE: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>寻找手机",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setFindPhoneReply(sysEvtError);
                break;
            }
            case SET_CMD_DO_NOT_DISTURB: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>勿扰模式",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setDoNotDisturbReply(sysEvtError);
                break;
            }
            case SET_CMD_MUSIC_ONOFF: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐开关",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicOnoffReply(sysEvtError);
                break;
            }
            case SET_CMD_DISPLAY_MODE: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>显示模式",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setDisplayModeReply(sysEvtError);
                break;
            }
            case REBOOT_CMD: { // 重启设备
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>重启设备",
                        MessageType.TYPE_SYS_EVT);
                // Reboot and both upgrade-mode notices set the reboot-command preference. It is
                // cleared again when a config-sync-complete notice arrives.
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                reBootTime++;
                break;
            }

            case OTA_START: { // 请求进入升级模式
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>请求进入升级模式",
                        MessageType.TYPE_SYS_EVT);
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                break;
            }
            case OTA_DIRECT_START: { // 直接进入升级模式,忽略电量
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>直接进入升级模式,忽略电量",
                        MessageType.TYPE_SYS_EVT);
                BleSharedPreferences.getInstance().setIsRebootCmd(true);
                break;
            }
            case SET_CMD_ONEKEY_SOS: {
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置左右手",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setHandModeReply(sysEvtError);
                break;
            }
            case APP_TO_BLE_PHOTO_START: { // 打开相机
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>app开启相机",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setPhotoStartReply(sysEvtError);
                break;
            }
            case APP_TO_BLE_PHOTO_STOP: { // 关闭相机
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>app关闭相机",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setPhotoStopReply(sysEvtError);
                break;
            }
            case APP_TO_BLE_MUSIC_START: { // 通知设备app要播放音乐
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>音乐开始",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicStartReply(sysEvtError);
                break;
            }
            case APP_TO_BLE_MUSIC_STOP: { // 通知设备app要停止播放音乐
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>音乐结束",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setMusicStopReply(sysEvtError);
                break;
            }
            case JSON_SET_SPORT_MODE_SELECT: {
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>> 设置运动模式",
                        MessageType.TYPE_SYS_EVT);
                CommonPresenter.getInstance().setSportModeReply(sysEvtError);
                break;
            }

            case SYNC_EVT_CONFIG_FAST_SYNC_COMPLETE: // 快速同步配置完成 (每次连接)
                ProtocolUtils.getInstance()
                        .showMessage("处理通知请求--->>>快速同步配置完成(每次连接)",
                                MessageType.TYPE_SYS_EVT);
                break;
            case SYNC_EVT_HEALTH_PROGRESS: // 正在同步健康数据
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>正在同步健康数据",
                        MessageType.TYPE_SYS_EVT);
                // Progress is taken from value, not from the error code.
                HealthDataPresenter.getInstance().syncHealthDataProgressReply(value);
                break;

            case SYNC_EVT_HEALTH_SYNC_COMPLETE: // 同步健康数据完成
                ProtocolUtils.getInstance().showMessage(
                        "处理通知请求--->>>同步健康数据完成",
                        MessageType.TYPE_SYS_EVT);

                // The reboot check runs before the sync flag is cleared and before the presenter
                // is told the sync is complete.
                findRebootAndGetDeviceLog();
                ProtocolUtils.getInstance().isSupportTimeLine();

                Protocol.getInstance().setIsSyncHealth(false);

                // Any code that maps to something other than SUCCESS is counted as a failed health
                // sync, with the raw code in the label. The presenter is told the sync completed
                // either way.
                if (ProtocolError.SUCCESS != ProtocolError.valueOf(sysEvtError)) {
                    EventStat.onSyncFailed("sync_health", "error:" + sysEvtError);
                } else {
                    EventStat.onSyncSuccess("sync_health");
                }

                HealthDataPresenter.getInstance().syncHealthDataCompleteReply();
                break;

            case SYNC_EVT_CONFIG_SYNC_COMPLETE: // 快速同步配置完成(同步完成)
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置配置信息同步完成", MessageType.TYPE_SYS_EVT);
                // The reboot-command preference is cleared before the error check, so it is reset
                // on failure too.
                BleSharedPreferences.getInstance().setIsRebootCmd(false);

                // A nonzero code counts as a failed config sync: the counter rises and the failure
                // is logged and reported. Nothing further is started, and sysConfi is left
                // unchanged.
                if (sysEvtError != 0) {
                    synchUnitCount++;
                    ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步配置超时....synchUnitCount:" + synchUnitCount, MessageType.TYPE_SYS_EVT);

                    EventStat.onSyncFailed("sync_config", "error:" + sysEvtError);
                    break;
                }

                EventStat.onSyncSuccess("sync_config");
                BleSharedPreferences.getInstance().setIsRebootCmd(false);

                // 同步配置完成,获取活动数据
                FunctionInfos info = ProtocolUtils.getInstance().getFunctionInfosByDb();

                // Devices whose stored function table reports timeline support are asked for their
                // activity count next. All others go straight to health sync, but only when
                // sysConfi is set.
                if (info != null && info.isTimeLine()) {
                    ProtocolUtils.getInstance().showMessage("处理通知请求--->>>发送获取活动数命令", MessageType.TYPE_SYS_EVT);
                    writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
                } else {
                    if (Protocol.getInstance().sysConfi) {
                        ProtocolUtils.getInstance().StartSyncHealthData();
                    }
                }

                // sysConfi is cleared after every successful config sync, whichever branch ran. A
                // later success without it being set again will therefore not start a health sync.
                Protocol.getInstance().sysConfi = false;

                break;

            case ACTIVITY_SYNC_TIMEOUT: // 同步活动数据超时
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步活动数据超时", MessageType.TYPE_SYNC_HEALTH);

                ActivityDataPresenter.getInstance().syncActivityDataTimeOutReply();

                // The timeout is always reported with the fixed label error:13, not with the
                // event's own code.
                EventStat.onSyncFailed("sync_activity", "error:13");

                break;
            case ACTIVITY_SYNC_COMPLETE: // 同步活动数据完成
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>活动项全部同步完成", MessageType.TYPE_SYS_EVT);
                findRebootAndGetDeviceLog();

                Protocol.getInstance().setIsSyncHealth(false);

                // The stored activity data time is reset to 0 before the presenter is told the
                // activity sync finished.
                ProtocolUtils.getInstance().setActivityDataTime(0L);

                ActivityDataPresenter.getInstance().syncActivityDataCompleteReply();

                if (ProtocolError.SUCCESS != ProtocolError.valueOf(sysEvtError)) {
                    EventStat.onSyncFailed("sync_activity", "error:" + sysEvtError);
                } else {
                    EventStat.onSyncSuccess("sync_activity");
                }

                break;

            case BIND_CMD_REMOVE: // 解绑完成
                ProtocolUtils.getInstance().showMessage("处理通知请求--->>>解除绑定", MessageType.TYPE_SYS_EVT);

                BasicInfos infos = ProtocolUtils.getInstance().getDeviceByDb();
                // For one specific device id and firmware version pair read from the stored device
                // record, SetPatch(1, false) is called before the result is checked.
                if (infos != null && infos.deivceId == 580 && infos.firmwareVersion == 10) {
                    Protocol.getInstance().SetPatch(1, false);
                }

                // This compares the error field, which holds the same code that was passed in as
                // sysEvtError.
                if (error == ProtocolUtils.SUCCESS) {
                    EventStat.onUnbindSuccess();

                    // Local cleanup runs only when the bind-remove preference is set. In order, it
                    // resets offsets, deletes today's data if the clean-data preference is set,
                    // drops the connection and sets bind mode 0. It then resets the stored bind
                    // flag, device address, first-run flag and SOS switch.
                    if (BleSharedPreferences.getInstance().getIsBindRemoveHande()) {
                        ProtocolUtils.getInstance().resetOffset();
                        if (BleSharedPreferences.getInstance().isCleanData()) {
                            ProtocolUtils.getInstance().deleteTodayData();
                        }
                        ProtocolUtils.getInstance().setUnConnect();
                        ProtocolUtils.getInstance().setBindMode(0);

                        BleSharedPreferences.getInstance().setIsBind(false);
                        BleSharedPreferences.getInstance().setBindDeviceAddr("");
                        BleSharedPreferences.getInstance().setIsFirst(true);
                        BleSharedPreferences.getInstance().setSos(false);
                    }
                } else {
                    EventStat.onUnbindFailed("error:" + error);
                }

                // The failure counter restarts after every unbind notice, whether the unbind
                // succeeded or not.
                synchUnitCount = 0;
                break;

            case BIND_CMD_REQUEST: {
                // Bind results only feed statistics here; no presenter reply is sent and no stored
                // state changes.
                if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
                    EventStat.onBindFailed("error:" + error);
                } else {
                    EventStat.onBindSuccess();
                }
                break;
            }

            default:
                // 闹钟同步事件按其在ProtocolEvt中的序号处理
                switch (mCurProtocolType.ordinal()) {
                    case 3: // 设置闹钟完成
                        ProtocolUtils.getInstance().showMessage(
                                "处理通知请求--->>>设置闹钟完成",
                                MessageType.TYPE_SYS_EVT);
                        CommonPresenter.getInstance().setAlarmSyncCompleteReply(sysEvtError);
                        break;
                    case 7: // 设置闹钟进度
                        ProtocolUtils.getInstance().showMessage(
                                "处理通知请求--->>>设置闹钟进度",
                                MessageType.TYPE_SYS_EVT);
                        CommonPresenter.getInstance().setAlarmProgressReply(sysEvtError);
                        break;
                    default:
                        break;
                }
                break;
        }

        // Listener delivery is posted to mHandler rather than run inline, so listeners are called
        // later through that handler and not inside this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<ProtocalCallBack> protocalCallBack = Protocol
                        .getInstance().getProtocalCallBack();
                // A null list means there is no listener registry, and nothing is delivered.
                if (protocalCallBack == null) {
                    return;
                }
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during delivery do not break the loop. Each listener receives the four raw event
                // values.
                for (ProtocalCallBack cb : protocalCallBack) {
                    cb.onSysEvt(evt_base, evt_type, error, value);
                }
            }
        });
    }
}
