/*
 * Holds a display's settings, each field with a default, and converts them for the device.
 * copyToDisplayConfig copies them into a DisplayConfig and passes the stored sleep window through
 * only when enableSleepMode is true. getDisplayedStartTime and getDisplayedEndTime format the
 * minute-of-day sleep bounds as hours and minutes. getWeatherPttern turns the two show flags into
 * a pattern code. DeviceDisplayConfig reads a subset of these fields through its copy constructor.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.lib.core.entity.DisplayConfig;

import java.util.concurrent.TimeUnit;

public class DTODeviceConfig extends BaseObject {
    /**
     * Its text matches the getter and setter names getScaleMacAddress and setScaleMacAddress,
     * which read and write the macAddress field.
     */
    public final static String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";
    /**
     * The defaults below each match one entry of these arrays: timeFormat "24", tempUnit "C",
     * weightUnit "KG" and backgroundColor "W". The setters do not check new values against the
     * arrays.
     */
    public final static String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };
    public final static String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };
    public final static String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };
    public final static String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };
    private static final long serialVersionUID = 1L;

    private String backgroundColor = "W";

    private int baseTime;
    private String cityId = "2";

    /**
     * 城市信息
     */
    private DTOCityItem cityItem;

    /**
     * 终端ID
     */
    private String deviceId;

    /**
     * 是否开启节电模式. (默认关)
     */
    private boolean enableSleepMode;

    /**
     * Passed unchanged to DisplayConfig and printed by toString. Nothing else in this class reads
     * it.
     */
    private long lastlastRetrieveTime;

    /**
     * 室内气象信息
     */
    private Boolean showInner = true;

    /**
     * 室外气象信息. 默认为关闭(false)
     */
    private Boolean showOutter = false;

    /**
     * Mac地址
     */
    private String macAddress;

    /**
     * 温度单位
     */
    private String tempUnit = "C";

    private String timeFormat = "24";

    /**
     * 时区
     */
    private String timeZone = "480";

    /**
     * Has no setter here. DeviceDisplayConfig fills its own showSleepMode from isEnableSleepMode,
     * not from this field.
     */
    private boolean showSleepMode;

    /**
     * 开始省电模式的时间点，以一天中的分钟数表示
     */
    private int sleepStartTime = 60;

    /**
     * 结束省电模式的时间点，以一天中的分钟数表示
     */
    private int sleepEndTime = 60;

    /**
     * 外界气象信息更新频率
     */
    private int outdoorFreq = 60;

    /**
     * 室内气象信息更新频率
     */
    private int indoorFreq = 5;

    /**
     * 是否启用屏幕背景色
     */
    private Boolean enableBackgroundColor = false;

    private String weightUnit = "KG";

    /**
     * 屏幕同步服务器时间的频率
     */
    private int timeSyncFreq = 7;

    /**
     * Copies eight fields by direct assignment and the rest through DisplayConfig setters.
     * deviceId, cityItem and showSleepMode are not copied. The result is a new object, so later
     * changes to this config do not reach it.
     */
    public DisplayConfig copyToDisplayConfig() {
        DisplayConfig config = new DisplayConfig();
        config.cityId = cityId;
        config.weightUnit = weightUnit;
        config.tempUnit = tempUnit;
        config.timeFormat = timeFormat;
        config.timeZone = timeZone;
        config.showInner = showInner;
        config.showOutter = showOutter;
        config.enableBackgroundColor = enableBackgroundColor;

        config.setTimeSyncFreq(timeSyncFreq);
        config.setBaseTime(baseTime);
        config.setOutdoorFreq(outdoorFreq);
        config.setIndoorFreq(indoorFreq);
        config.setScaleMacAddress(macAddress);
        config.setLastlastRetrieveTime(lastlastRetrieveTime);
        config.setBackgroundColor(backgroundColor);

        // With enableSleepMode false, stored bounds of 60 and 60 still reach DisplayConfig as 0
        // and 0. The stored values stay unchanged, so switching the flag back on restores them in
        // the next copy.
        if (enableSleepMode) {
            config.setSavePowerStart(sleepStartTime);
            config.setSavePowerEnd(sleepEndTime);
        } else {
            // Set sleep mode time to ZERO to stop it working
            config.setSavePowerStart(0);
            config.setSavePowerEnd(0);
        }

        return config;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBaseTime() {
        return baseTime;
    }

    public String getCityId() {
        return cityId;
    }

    public DTOCityItem getCityItem() {
        return cityItem;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 前端展示的城市名
     */
    public String getDisplayedCity() {
        if (cityItem != null) {
            return cityItem.getName();
        }
        return null;
    }

    /**
     * The hour is the whole-hour part of the minute count, and the minutes are what remains. For
     * example, 1350 minutes gives 22 hours and 30 minutes, formatted as "22:30 ". The result keeps
     * the trailing space from the format string.
     */
    public String getDisplayedEndTime() {
        long hours = TimeUnit.MINUTES.toHours(sleepEndTime);
        long mintues = sleepEndTime - TimeUnit.HOURS.toMinutes(hours);
        return String.format("%02d:%02d ", hours, mintues);
    }

    public String getDisplayedStartTime() {
        long hours = TimeUnit.MINUTES.toHours(sleepStartTime);
        long mintues = sleepStartTime - TimeUnit.HOURS.toMinutes(hours);
        return String.format("%02d:%02d ", hours, mintues);
    }

    public Boolean getEnableBackgroundColor() {
        return enableBackgroundColor;
    }

    public int getIndoorFreq() {
        return indoorFreq;
    }

    public long getLastlastRetrieveTime() {
        return lastlastRetrieveTime;
    }

    public int getOutdoorFreq() {
        return outdoorFreq;
    }

    /**
     * Returns sleepEndTime under the power-save name. DeviceDisplayConfig copies its sleep end
     * from here.
     */
    public int getSavePowerEnd() {
        return sleepEndTime;
    }

    /**
     * Returns sleepStartTime. Like the end time, it is returned whether or not sleep mode is
     * enabled.
     */
    public int getSavePowerStart() {
        return sleepStartTime;
    }

    public String getScaleMacAddress() {
        return macAddress;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimeSyncFreq() {
        return timeSyncFreq;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Deprecated
    public String getWeatherPttern() {
        if (showInner && showOutter) {
            return "2";
        } else if (showInner) {
            return "1";
        } else if (showOutter) {
            return "3";
        } else {
            return "1";
        }
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public boolean isEnableSleepMode() {
        return enableSleepMode;
    }

    public Boolean isShowInner() {
        return showInner;
    }

    public Boolean isShowOutter() {
        return showOutter;
    }

    public boolean isShowSleepMode() {
        return showSleepMode;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBaseTime(int baseTime) {
        this.baseTime = baseTime;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityItem(DTOCityItem cityItem) {
        this.cityItem = cityItem;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnableBackgroundColor(Boolean enableBackgroundColor) {
        this.enableBackgroundColor = enableBackgroundColor;
    }

    public void setEnableSleepMode(boolean enableSleepMode) {
        this.enableSleepMode = enableSleepMode;
    }

    public void setIndoorFreq(int indoorFreq) {
        this.indoorFreq = indoorFreq;
    }

    public void setLastlastRetrieveTime(long lastlastRetrieveTime) {
        this.lastlastRetrieveTime = lastlastRetrieveTime;
    }

    public void setOutdoorFreq(int outdoorFreq) {
        this.outdoorFreq = outdoorFreq;
    }

    public void setSavePowerEnd(int sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSavePowerStart(int sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setScaleMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setShowInner(Boolean showInner) {
        this.showInner = showInner;
    }

    public void setShowOutter(Boolean showOutter) {
        this.showOutter = showOutter;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeSyncFreq(int timeSyncFreq) {
        this.timeSyncFreq = timeSyncFreq;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        return "DTODeviceConfig [deviceId=" + deviceId + ", cityItem=" + cityItem + ", cityId=" + cityId + ", weightUnit="
                + weightUnit + ", tempUnit=" + tempUnit + ", timeFormat=" + timeFormat + ", timeZone=" + timeZone
                + ", showInner=" + showInner + ", showOutter=" + showOutter + ", enableBackgroundColor="
                + enableBackgroundColor + ", timeSyncFreq=" + timeSyncFreq + ", baseTime=" + baseTime + ", outdoorFreq="
                + outdoorFreq + ", indoorFreq=" + indoorFreq + ", scaleMacAddress=" + macAddress
                + ", lastlastRetrieveTime=" + lastlastRetrieveTime + ", backgroundColor=" + backgroundColor
                + ", enableSleepMode=" + enableSleepMode + ", showSleepMode=" + showSleepMode + ", sleepStartTime="
                + sleepStartTime + ", sleepEndTime=" + sleepEndTime + "]";
    }

}
