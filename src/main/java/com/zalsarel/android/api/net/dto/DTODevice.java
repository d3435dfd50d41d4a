/*
 * Holds one paired device's identity, Bluetooth and Wi-Fi addresses, and the battery state of its
 * scale and screen parts. getScaleBatteryImage and getScreenBatteryImage both pass their stored
 * level to getBatteryImage, which turns it into a small image index.
 */
package com.zalsarel.android.api.net.dto;

public class DTODevice extends BaseObject {
    private static final long serialVersionUID = 1L;

    public enum DeviceType {
        SCALE, DISPLAY, FAT_CLIP
    }

    /**
     * Starts at 3 for a new instance. It is listed in toString with the other fields.
     */
    private int clickTimes = 3;
    /**
     * 蓝牙地址
     */
    private String btMac;

    private String id;
    /**
     * 型号
     */
    private String model;
    /**
     * 名称
     */
    private String name;

    /**
     * 生产商
     */
    private String manufacturer;

    /**
     * Read by getScaleBatteryImage. Its value is compared against the thresholds 10 to 80 in
     * getBatteryImage.
     */
    private double scaleBattery;

    /**
     * Read by getScreenBatteryImage, which uses the same thresholds as the scale level.
     */
    private double screenBattery;

    /**
     * 称的预计续航
     */
    private int scaleLifeTime;

    /**
     * 屏的预计续航
     */
    private int screenLifeTime;
    /**
     * 是否为新版本
     */
    private boolean isNewVersion;

    private long time;

    private DeviceType type;

    private String wifiMac;

    public String getBtMac() {
        return this.btMac;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public String getId() {
        return this.id;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public double getScaleBattery() {
        return this.scaleBattery;
    }

    /**
     * Wraps getBatteryImage for the scale level. For example, a scaleBattery of 55 falls in the 40
     * to 60 band and returns 4.
     */
    public int getScaleBatteryImage() {
        return getBatteryImage(this.scaleBattery);
    }

    public int getScaleLifeTime() {
        return this.scaleLifeTime;
    }

    public double getScreenBattery() {
        return this.screenBattery;
    }

    /**
     * Wraps getBatteryImage for the screen level. For example, a screenBattery of 90 is above 80
     * and returns 6.
     */
    public int getScreenBatteryImage() {
        return getBatteryImage(this.screenBattery);
    }

    public int getScreenLifeTime() {
        return this.screenLifeTime;
    }

    public long getTime() {
        return this.time;
    }

    public DeviceType getType() {
        return this.type;
    }

    public String getWifiMac() {
        return this.wifiMac;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScaleBattery(double scaleBattery) {
        this.scaleBattery = scaleBattery;
    }

    public void setScreenBattery(double screenBattery) {
        this.screenBattery = screenBattery;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Also prints scaleLifeTime, screenLifeTime and isNewVersion, which have no setter in this
     * class.
     */
    @Override
    public String toString() {
        return "DTODevice [id=" + id + ", type=" + type + ", model=" + model + ", btMac=" + btMac + ", wifiMac="
                + wifiMac + ", time=" + time + ", name=" + name + ", manufacturer=" + manufacturer
                + ", clickTimes=" + clickTimes + ", scaleBattery=" + scaleBattery + ", screenBattery=" + screenBattery
                + ", scaleLifeTime=" + scaleLifeTime + ", screenLifeTime=" + screenLifeTime + ", isNewVersion=" + isNewVersion
                + "]";
    }

    /**
     * Checks upper bounds in rising order, so the first bound the level does not exceed decides
     * the index. Any level up to 20 gives 0, up to 40 gives 3, up to 60 gives 4, up to 80 gives 5,
     * and anything above gives 6. For example, 20 gives 0 and 20.5 gives 3. The method has no side
     * effects and relies only on its argument.
     */
    private int getBatteryImage(double battery) {

        int batteryImage = 0;

        if (battery <= 10) {
            batteryImage = 0;
        } else if (battery <= 20) {
            batteryImage = 0;
        } else if (battery <= 40) {
            batteryImage = 3;
        } else if (battery <= 60) {
            batteryImage = 4;
        } else if (battery <= 80) {
            batteryImage = 5;
        } else {
            batteryImage = 6;
        }

        return batteryImage;
    }
}
