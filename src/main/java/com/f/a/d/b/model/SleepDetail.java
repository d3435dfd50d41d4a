/*
 * Carries one recording's per-minute integer curves and flag arrays. analyze converts rawCurve,
 * filteredCurve and statusFlags to char arrays for the algorithm, while eventFlags and
 * artifactFlags are not read there.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;
import java.util.Arrays;

public class SleepDetail extends BaseDevice {
	private static final long serialVersion = 1L;
	private int[] rawCurve;// 原始起伏
	private int[] filteredCurve;// 平滑后的起伏
	/**
	 * Passed to the algorithm as its third array alongside the two curves, so it should match them
	 * in length.
	 */
	private int[] statusFlags;// 上传进行睡眠质量 算法处理的标志位
	private int[] eventFlags;
	private int[] artifactFlags;

	public void setRawCurve(int[] rawCurve) {
		this.rawCurve = rawCurve;
	}

	public int[] getRawCurve() {
		return rawCurve;
	}

	public void setFilteredCurve(int[] filteredCurve) {
		this.filteredCurve = filteredCurve;
	}

	public int[] getFilteredCurve() {
		return filteredCurve;
	}

	public void setStatusFlags(int[] statusFlags) {
		this.statusFlags = statusFlags;
	}

	public int[] getStatusFlags() {
		return statusFlags;
	}

	public void setEventFlags(int[] eventFlags) {
		this.eventFlags = eventFlags;
	}

	public int[] getEventFlags() {
		return eventFlags;
	}

	public void setArtifactFlags(int[] artifactFlags) {
		this.artifactFlags = artifactFlags;
	}

	public int[] getArtifactFlags() {
		return artifactFlags;
	}

	@Override
	public String toString() {
		// Prints only statusFlags, which keeps the larger curves out of log output.
		return "Detail [ statusFlag=" + Arrays.toString(statusFlags) + "]";
	}
}
