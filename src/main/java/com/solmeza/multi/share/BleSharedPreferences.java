/*
 * Holds the app's watch settings and binding state in one preference store named by SP_NAME,
 * reached through a single lazily created instance. Each setting is a setter and getter pair over
 * a key constant: the getter calls the base class's getValue with a typed default that is returned
 * when nothing is stored, and the setter calls setValue. init hands the store name to the base
 * class. onkeyReset writes most keys back to their getter defaults, and BleConnectService reads
 * the bound address and the bind and connect flags to decide whether to reconnect.
 */
package com.solmeza.multi.share;

import android.content.Context;

public class BleSharedPreferences extends CommonPreferences {
    /**
     * Store name handed to the base class in init.
     */
    private static final String SP_NAME = "solmeza_multi_app";
    private static BleSharedPreferences instance = null;
    private static final String BIND_DEVICE_ADDR = "bind_device_addr";
    /**
     * These three keys are public, unlike the rest, so other classes can use the same key strings
     * directly.
     */
    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";
    public static final String TIME_FORMAT_KEY = "TIME_FORMAT_KEY";
    public static final String SPORT_MODE = "SPORT_MODE";
    private static final String BIND_CODE = "BIND_CODE";
    private static final String DEVICE_NAME = "device.name";
    private static final String UUID = "device_uuid";
    private static final String FUNTION_INFOS = "FUNTION_INFOS";//存储功能列表
    private static final String BIND_CMD_REMOVE_HANDLE = "BIND_CMD_REMOVE_HANDLE";
    private static final String ISBIND = "isbind";
    private static final String WEATHER_SWITCH = "WEATHER_SWITCH";
    private static final String sos = "sos";
    private static final String IS_REBOOT_CMD = "IS_REBOOT_CMD";
    private static final String iscan_connect = "iscan.connect";
    private static final String isfirsr = "isfirsr";
    private static final String WEEK_START_DAY = "WEEK_START_DAY";
    private static final String Shortcut = "Shortcut";
    /**
     * Unlike the other keys this is a per-instance field rather than a static constant; with the
     * single instance it still yields the same key string.
     */
    private String WatchDial = "WatchDial";
    private static final String STEP_OFFSET_INDEX = "STEP_OFFSET_INDEX";
    private static final String HEART_RATE_OFFSET_INDEX = "HEART_RATE_OFFSET_INDEX";
    private static final String BLOOD_PRESSED_OFFSET_INDEX = "BLOOD_PRESSED_OFFSET_INDEX";
    private static final String SAVE_TIME = "SAVE_TIME";
    private static final String BIND_AUTH_CODE = "BIND_AUTH_CODE";
    private static final String CLEAN_DATA = "CLEAN_DATA";
    private static final String SET_MAX_HEART_RATE_EARLY_WARNING = "SET_MAX_HEART_RATE_EARLY_WARNING";
    private static final String SET_BIND_CMD_REQUEST_RESULT = "SET_BIND_CMD_REQUEST_RESULT";
    private static final String SET_MUSIC_CONTROL_STATUS = "SET_MUSIC_CONTROL_STATUS";
    private static final String ONE_KEY_START_SYNC_ACTIVITY_DATA = "ONE_KEY_START_SYNC_ACTIVITY_DATA";
    private static final String UP_HAND_GESTRUE = "UP_HAND_GESTRUE";
    private static final String HEART_RATE_MODE = "HEART_RATE_MODE";
    private static final String SET_SCREEN_BRIGHTNESS = "SET_SCREEN_BRIGHTNESS";
    private static final String SET_USER_INFO_AND_GOAL = "SET_USER_INFO_AND_GOAL";
    private static final String SUMMER_TIME = "SUMMER_TIME";
    private static final String RESET_UP_HAND_GESTRUE = "RESET_UP_HAND_GESTRUE";

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BleSharedPreferences() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it takes no
     * Context, which is why the store is set up separately through init.
     */
    public static final BleSharedPreferences getInstance() {
        if (instance == null) {
            instance = new BleSharedPreferences();
        }

        return instance;
    }

    /**
     * Passes SP_NAME to the base class; every accessor below reads and writes through the base
     * class's getValue and setValue.
     */
    public void init(Context context) {
        super.init(context, SP_NAME);
    }

    public String getBindAuthCode() {
        return getValue(BIND_AUTH_CODE, "");
    }

    public void setBindAuthCode(String authCode) {
        setValue(BIND_AUTH_CODE, authCode);
    }

    public String getBindDeviceAddr() {
        return getValue(BIND_DEVICE_ADDR, "");
    }

    public void setBindDeviceAddr(String addr) {
        setValue(BIND_DEVICE_ADDR, addr);
    }

    /**
     * Stored under STEP_OFFSET_INDEX although the method says sport; reads 0 until a value is set.
     */
    public int getSportOffsetIndex() {
        return getValue(STEP_OFFSET_INDEX, 0);
    }

    public void setSportOffsetIndex(int lastSportOffsetIndex) {
        setValue(STEP_OFFSET_INDEX, lastSportOffsetIndex);
    }

    public int getHeartRateOffsetIndex() {
        return getValue(HEART_RATE_OFFSET_INDEX, 0);
    }

    public void setHeartRateOffsetIndex(int index) {
        setValue(HEART_RATE_OFFSET_INDEX, index);
    }

    /**
     * Reads 0 when unset; onkeyReset does not write this key, so a stored index survives a reset.
     */
    public int getBloodPressedOffsetIndex() {
        return getValue(BLOOD_PRESSED_OFFSET_INDEX, 0);
    }

    public void setBloodPressedOffsetIndex(int index) {
        setValue(BLOOD_PRESSED_OFFSET_INDEX, index);
    }


    public int getLanguage() {

        return getValue(LANGUAGE_KEY, 0);
    }


    public void setLanguage(int language) {

        setValue(LANGUAGE_KEY, language);
    }


    public void setWatchDial(String watchDail) {
        setValue(WatchDial, watchDail);
    }

    public String getWatchDial() {
        return getValue(WatchDial, "");
    }


    /**
     * Reads false when unset; this key is also left untouched by onkeyReset.
     */
    public boolean getSummerTime() {
        return getValue(SUMMER_TIME, false);
    }

    public void setSummerTime(boolean summerTime) {
        setValue(SUMMER_TIME, summerTime);
    }


    public int getTimeFormat() {
        return getValue(TIME_FORMAT_KEY, 0);
    }


    public void setTimeFormat(int format) {
        setValue(TIME_FORMAT_KEY, format);
    }

    public void setWeekStart(int week) {
        setValue(WEEK_START_DAY, week);
    }

    // 默认1
    public int getWeekStart() {
        return getValue(WEEK_START_DAY, 1);
    }

    public int getSaveTime() {
        return getValue(SAVE_TIME, 0);
    }

    public void setSaveTime(int time) {
        setValue(SAVE_TIME, time);
    }

    public String getSportMode() {
        return getValue(SPORT_MODE, "");
    }

    public void setSportMode(String mode) {
        setValue(SPORT_MODE, mode);
    }


    public void setDeviceName(String name) {
        setValue(DEVICE_NAME, name);
    }

    public void setUUid(String uuid) {
        setValue(UUID, uuid);
    }

    /**
     * Kept as a string; reads "" when unset.
     */
    public String getMaxHeartRateEarlyWarning() {
        return getValue(SET_MAX_HEART_RATE_EARLY_WARNING, "");
    }

    public void setMaxHeartRateEarlyWarning(String value) {
        setValue(SET_MAX_HEART_RATE_EARLY_WARNING, value);
    }

    public void setBindCode(boolean b) {
        setValue(BIND_CODE, b);
    }

    /*
    * 是否绑定设备
    * */
    public boolean getBindCode() {
        return getValue(BIND_CODE, false);
    }

    /**
     *
     * 是否绑定设备命令集合
     *
     * */
    public void setIsBindRemoveHande(boolean b) {
        setValue(BIND_CMD_REMOVE_HANDLE, b);
    }

    public boolean getIsBindRemoveHande() {
        // Unlike most flags this one reads true when unset, and onkeyReset writes true back, so a
        // reset store still reads true.
        return getValue(BIND_CMD_REMOVE_HANDLE, true);
    }


    /**
     *
     * 绑定设备展示界面给后台的返回值
     *
     * */
    public void setBindCmdRequestResult(boolean b) {
        setValue(SET_BIND_CMD_REQUEST_RESULT, b);
    }

    public boolean getBindCmdRequestResult() {
        return getValue(SET_BIND_CMD_REQUEST_RESULT, false);
    }

    public void setIsBind(boolean b) {
        setValue(ISBIND, b);
    }

    public void setIsCanConnect(boolean b) {
        setValue(iscan_connect, b);
    }

    public boolean getIsCanConnect() {
        // BleConnectService requires this, getIsBind and a non-empty bound address together before
        // reconnecting when Bluetooth comes back on.
        return getValue(iscan_connect, false);
    }

    public boolean getIsBind() {
        return getValue(ISBIND, false);
    }

    public boolean getWeatherSwitch() {
        // Reads true when unset; onkeyReset writes true back to match.
        return getValue(WEATHER_SWITCH, true);
    }

    public void setWeatherSwitch(boolean b) {
        setValue(WEATHER_SWITCH, b);
    }

    public void setIsRebootCmd(boolean b) {
        setValue(IS_REBOOT_CMD, b);
    }

    public boolean getIsRebootCmd() {
        return getValue(IS_REBOOT_CMD, false);
    }

    public void setIsFirst(boolean b) {
        setValue(isfirsr, b);
    }

    public boolean getIsFirst() {
        // Reads true until false is stored; onkeyReset sets it back to true.
        return getValue(isfirsr, true);
    }

    public void setScreenBrightness(int brightness) {
        setValue(SET_SCREEN_BRIGHTNESS, brightness);
    }

    public int getScreenBrightness() {
        // Reads 60 when unset; onkeyReset does not write this key, so a stored brightness survives
        // a reset.
        return getValue(SET_SCREEN_BRIGHTNESS, 60);
    }

    public void setSos(boolean b) {
        setValue(sos, b);
    }

    public boolean getSos() {
        return getValue(sos, false);
    }


    public void setShortcut(String shortcut) {
        setValue(Shortcut, shortcut);
    }

    public String getShortcut() {
        return getValue(Shortcut, "");
    }

    public String getDeviceName() {
        return getValue(DEVICE_NAME, "");
    }

    public String getUUid() {
        return getValue(UUID, "");
    }

    public void setFunctionInfos(String value) {
        setValue(FUNTION_INFOS, value);
    }

    /**
     * Kept as a single string; reads "" when unset.
     */
    public String getFunctionInfos() {
        return getValue(FUNTION_INFOS, "");
    }

    public void setCleanData(boolean value) {
        setValue(CLEAN_DATA, value);
    }

    public boolean isCleanData() {
        return getValue(CLEAN_DATA, false);
    }

    /**
     * Writes each value equal to its getter's default, e.g. week start 1, weather switch true,
     * first-run flag true, remove-handle flag true, so afterwards those getters return what a
     * fresh store would. Four keys are not written and keep their stored values:
     * BLOOD_PRESSED_OFFSET_INDEX, SET_SCREEN_BRIGHTNESS, SUMMER_TIME and RESET_UP_HAND_GESTRUE.
     */
    public void onkeyReset() {
        // Clearing the address here, together with the bind and connect flags below, is what stops
        // BleConnectService from reconnecting after Bluetooth is switched back on.
        setBindDeviceAddr("");
        setLanguage(0);
        setTimeFormat(0);
        setBindCode(false);
        setDeviceName("");
        setUUid("");
        setFunctionInfos("");
        setSportMode("");
        setIsBindRemoveHande(true);
        setIsBind(false);
        setWeatherSwitch(true);
        setSos(false);
        setIsRebootCmd(false);
        setIsCanConnect(false);
        setIsFirst(true);
        setWeekStart(1);
        setShortcut("");
        setWatchDial("");
        setSportOffsetIndex(0);
        setHeartRateOffsetIndex(0);
        setSaveTime(0);
        setBindAuthCode("");
        setCleanData(false);
        setMaxHeartRateEarlyWarning("");
        setBindCmdRequestResult(false);
        setMusicControlStatus(false);
        setOneKeyStartSyncActivityData(false);
        setUpHandGestrue("");
        setHeartRateMode("");
        setUserInfoAndGoal(false);
    }

    public void setMusicControlStatus(boolean status) {
        setValue(SET_MUSIC_CONTROL_STATUS, status);
    }

    public boolean getMusicControlStatus() {
        return getValue(SET_MUSIC_CONTROL_STATUS, false);
    }

    public void setOneKeyStartSyncActivityData(boolean syncActivityData) {
        setValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, syncActivityData);
    }

    public boolean getOneKeyStartSyncActivityData() {
        return getValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, false);
    }

    public void setUpHandGestrue(String upHandGestrue) {
        setValue(UP_HAND_GESTRUE, upHandGestrue);
    }

    public String getUpHandGestrue() {
        return getValue(UP_HAND_GESTRUE, "");
    }

    public void setHeartRateMode(String mode) {
        setValue(HEART_RATE_MODE, mode);
    }

    public String getHeartRateMode() {
        return getValue(HEART_RATE_MODE, "");
    }

    public void setUserInfoAndGoal(boolean isSet) {
        setValue(SET_USER_INFO_AND_GOAL, isSet);
    }

    public boolean getUserInfoAndGoal() {
        return getValue(SET_USER_INFO_AND_GOAL, false);
    }

    public void setResetUpHandGestrue(boolean reset) {
        // Reads false when unset; onkeyReset does not write this key, so a stored value survives a
        // reset.
        setValue(RESET_UP_HAND_GESTRUE, reset);
    }

    public boolean getResetUpHandGestrue() {
        return getValue(RESET_UP_HAND_GESTRUE, false);
    }
}
