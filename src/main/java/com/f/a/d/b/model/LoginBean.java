/*
 * Adds a hardware version and a device id to BaseDevice through plain accessors.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;

public class LoginBean extends BaseDevice {
	private static final long serialVersion = 1L;
	private String hardwareVersion; // 设备硬件版本名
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

	/**
	 * Prints only these two fields and nothing inherited from BaseDevice.
	 */
	@Override
	public String toString() {
		return "LoginBean [hardwareVersion=" + hardwareVersion + ", deviceId="
				+ deviceId + "]";
	}
}
