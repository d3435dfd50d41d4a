/*
 * Mutable, serializable record of one device's identifiers, names, version and type, filled in
 * through setters. The type can be set directly or resolved from a numeric code, with or without a
 * subtype, through the DeviceType lookup. That lookup returns null for unknown or rejected
 * combinations. Equality is loose: two devices of the same class match when any one identifier
 * agrees.
 */
package com.f.a.device;

import android.text.TextUtils;

import com.f.a.protocol.DeviceType;

/**
 * 设备实体类
 */
public class Device extends BaseDevice {

    private static final long serialVersionUID = 1;

    private String address;
    private String deviceId;
    private String deviceName;
    private String productName;
    private String versionName;
    private DeviceType deviceType;
    /**
     * Stored version number, which subclasses may compute differently, as BleDevice does from
     * versionName.
     */
    private float versionCode;

    public Device() {
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Looks up with subtype 0, and ModelRules rejects that subtype for code 0x16, so that code
     * sets deviceType to null here.
     */
    public void setDeviceTypeCode(short typeCode) {
        this.deviceType = DeviceType.fromCode(typeCode);
    }

    public void setDeviceTypeCodeAndSubtype(short typeCode, int typeSubcode) {
        deviceType = DeviceType.fromCodeAndSubtype(typeCode, typeSubcode);
    }

    public float getVersionCode() {
        return versionCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public boolean equals(Object obj) {
        // Only objects of exactly the same runtime class are compared, so a Device never equals a
        // BleDevice.
        if (obj != null && getClass() == obj.getClass()) {
            if (this == obj) {
                return true;
            }
            Device device2 = (Device) obj;
            // Checks run in order and the first match returns true. The address counts only when
            // it is non-null and non-empty, while deviceId and deviceName need only be non-null.
            // Two devices with the same name but different addresses are therefore equal.
            if (!TextUtils.isEmpty(address) && address.equals(device2.address)) {
                return true;
            }
            if (deviceId != null && deviceId.equals(device2.deviceId)) {
                return true;
            }
            if (deviceName != null && deviceName.equals(device2.deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equality matches on any one of several identifiers, so no single field can be hashed; a
     * constant keeps equal devices in the same bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "Device{" +
                ", address='" + address + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", productName='" + productName + '\'' +
                ", deviceType=" + deviceType +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                '}';
    }

}
