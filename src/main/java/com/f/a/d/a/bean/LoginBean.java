/*
 * Keeps two strings, a hardware version and a device id, on top of BaseDevice; the setters store
 * any value, null included.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class LoginBean extends BaseDevice {

    private static final long serialVersionUID = 1L;
    private String hardwareVersion;
    private String deviceId;

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null instead of failing.
        return "LoginBean [hardwareVersion=" + hardwareVersion + ", deviceId="
                + deviceId + "]";
    }

}
