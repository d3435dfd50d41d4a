/*
 * Basic device info for one device id: a deivceId int, firmware version, reboot value, MAC
 * address, name and a long system time. Only dId and macAddress have getters; basicName and
 * sysTime have setters only, and the remaining ints are reached through the public fields.
 */
package com.solmeza.multi.nativedatabase;

public class BasicInfos {
    public long dId;
    public int deivceId;
    public int firmwareVersion;
    public int reboot;
    public String macAddress;
    public String basicName;
    public long sysTime;

    public BasicInfos() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setBasicName(String basicName) {
        this.basicName = basicName;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

}
