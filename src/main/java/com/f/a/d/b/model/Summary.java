/*
 * Holds a recording's length in minutes, its start time in seconds and a stop mode. analyze
 * rewrites startTime and recordCount in place, so afterwards they hold the algorithm-adjusted
 * values rather than the ones originally stored.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;

public class Summary extends BaseDevice {
	private static final long serialVersion = 1L;
	private int recordCount;
	private int startTime;
	/**
	 * Stored and printed only; no shown code interprets it.
	 */
	private int stopMode;

	public int getRecordCount() {
		return recordCount;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getStopMode() {
		return stopMode;
	}

	public void setStopMode(int stopMode) {
		this.stopMode = stopMode;
	}

	@Override
	public String toString() {
		return "Summary{" + "recordCount=" + recordCount + ", startTime="
				+ startTime + ", stopMode=" + stopMode + '}';
	}
}
