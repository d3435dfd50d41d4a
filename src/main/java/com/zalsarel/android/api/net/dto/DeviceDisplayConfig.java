/*
 * Holds the subset of display settings: city, inner and outer weather flags, and the sleep window.
 * It can be built from a DTODeviceConfig by copying those values. toString renders them as
 * labelled lines for reading.
 */
package com.zalsarel.android.api.net.dto;

/**
 * <p>
 * Use to present the display config.
 * </p>
 */
public class DeviceDisplayConfig extends BaseObject {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "0", unlike DTODeviceConfig's "2". The copy constructor overwrites it with the
     * config's value.
     */
    private String cityId = "0";

    private Boolean showInner = true;

    private Boolean showOutter = false;

    private int sleepStartTime = 60;

    private int sleepEndTime = 60;

    /**
     * 是否开始省电模式.
     */
    private boolean showSleepMode;

    public DeviceDisplayConfig() {
    }

    /**
     * Copies the sleep times as stored, even when sleep mode is off. copyToDisplayConfig, by
     * contrast, zeroes them in that case. Passing a null config throws NullPointerException.
     */
    public DeviceDisplayConfig(DTODeviceConfig config) {
        this();
        this.cityId = config.getCityId();

        this.showInner = config.isShowInner();
        this.showOutter = config.isShowOutter();
        // 是否开始省电模式
        this.showSleepMode = config.isEnableSleepMode();
        this.sleepStartTime = config.getSavePowerStart();
        this.sleepEndTime = config.getSavePowerEnd();
    }

    public String getCityId() {
        return cityId;
    }

    public Boolean getShowInner() {
        return showInner;
    }

    public Boolean getShowOutter() {
        return showOutter;
    }

    public int getSleepEndTime() {
        return sleepEndTime;
    }

    public int getSleepStartTime() {
        return sleepStartTime;
    }

    public boolean isShowSleepMode() {
        return showSleepMode;
    }

    /**
     * Package-private, unlike the other setters. Code outside this package can change cityId only
     * through the copy constructor.
     */
    void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setShowInner(Boolean showInner) {
        this.showInner = showInner;
    }

    public void setShowOutter(Boolean showOutter) {
        this.showOutter = showOutter;
    }

    public void setShowSleepMode(boolean showSleepMode) {
        this.showSleepMode = showSleepMode;
    }

    public void setSleepEndTime(int sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(int sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    @Override
    public String toString() {
        return "屏幕配置：\n 是否显示室内信息:" + showInner
                + "\n是否显示室外信息:" + showOutter
                + "\n是否开始省电模式:" + showSleepMode
                + "\n省电模式开始时间:" + sleepStartTime
                + "\n省电模式结束时间:" + sleepEndTime;
    }
}
