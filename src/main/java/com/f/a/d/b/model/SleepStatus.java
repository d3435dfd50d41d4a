/*
 * Holds two byte-sized values, a sleep status and a wake-up status, with plain accessors and a
 * toString that prints both.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;

public class SleepStatus extends BaseDevice {
	private static final long serialVersion = 1L;
	private byte sleepStatus; // 睡眠状态
	private byte wakeupStatus; // 醒来状态

	public byte getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(byte sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public byte getWakeupStatus() {
		return wakeupStatus;
	}

	public void setWakeupStatus(byte wakeupStatus) {
		this.wakeupStatus = wakeupStatus;
	}

	/**
	 * The bytes print as signed numbers, so values above 127 appear negative.
	 */
	@Override
	public String toString() {
		return "SleepStatus [sleepStatus=" + sleepStatus + ", wakeupStatus="
				+ wakeupStatus + "]";
	}
}
