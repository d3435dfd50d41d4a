/*
 * Groups one recording's summary, per-minute detail and analysis with a result code. analyze
 * overwrites that code with -1 for rejected, 0 for valid, or 1 for accepted but flagged.
 */
package com.f.a.d.b.model;

import com.f.a.device.BaseDevice;

public class SleepData extends BaseDevice {
	private static final long serialVersion = 1L;
	private Summary summary;
	private SleepDetail detail;
	private SleepAnalysis analysis;
	/**
	 * Starts at 1 and keeps that value until analyze runs.
	 */
	private int resultCode = 1;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Only callers fill this field; analyze returns its result without storing it.
	 */
	public void setAnalysis(SleepAnalysis analysis) {
		this.analysis = analysis;
	}

	public void setDetail(SleepDetail detail) {
		this.detail = detail;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public SleepAnalysis getAnalysis() {
		return analysis;
	}

	public SleepDetail getDetail() {
		return detail;
	}

	public Summary getSummary() {
		return summary;
	}

	@Override
	public String toString() {
		return "DataBean{" + "analy=" + analysis + ", detail=" + detail
				+ ", summ=" + summary + '}';
	}
}
