/*
 * Holds a smaller set of display settings than DisplayConfig. It has the same unit, clock,
 * background, weather-view, refresh-interval and power-saving fields and defaults, but no
 * daylight-saving values, server index or lastRetrieveTime. Values are stored as given, with no
 * validation. getPowerStart and getPowerEnd return two-byte encodings rather than the stored
 * minute counts.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class _DisplayConfig_bak implements Serializable {

	public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";
	private static final long serialVersionUID = 1L;

	public static final String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };
	public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };
	public static final String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };
	public static final String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };

	/**
	 * Returns {minute % 60, minute / 60} as bytes; for example, 135 minutes gives {15, 2}. Hour
	 * counts above 255 lose their high bits in the cast.
	 */
	private static byte[] toShortBytes(int minute) {
		int hour = (int) TimeUnit.MINUTES.toHours(minute);
		return new byte[] { (byte) (minute - hour * 60), (byte) hour };
	}

	/**
	 * The defaults select kilograms, Celsius, the 24-hour clock and the "W" background. Each field
	 * takes index 0 of its option array, except timeFormat, which takes index 1.
	 */
	public String cityId = "2";
	public String weightUnit = CONFIG_OPTION_WEIGHT_UNIT[0];
	public String tempUnit = CONFIG_OPTION_TEMPRETURE_UNIT[0];
	public String timeFormat = CONFIG_OPTION_TIME_FORMAT[1];
	public String timeZone = "480";
	public Boolean showInner = true;
	public Boolean showOutter = false;
	public Boolean enableBackgroundColor = false;

	private String scaleMacAddress;
	/**
	 * Interval defaults are 7, 60 and 5, and both power-saving times default to 60 minutes, which
	 * encodes as {0, 1}.
	 */
	private int timeSyncFreq = 7;
	private int outdoorFreq = 60;
	private int indoorFreq = 5;
	private String backgroundColor = CONFIG_OPTION_BACKGROUND_THEME[0];
	private int savePowerStart = 60;
	private int savePowerEnd = 60;
	private int baseTime;
	private long lastlastRetrieveTime;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public int getBaseTime() {
		return baseTime;
	}

	public String getCityId() {
		return cityId;
	}

	public Boolean getEnableBackgroundColor() {
		return enableBackgroundColor;
	}

	public int getIndoorFreq() {
		return indoorFreq;
	}

	public long getLastlastRetrieveTime() {
		return lastlastRetrieveTime;
	}

	public int getOutdoorFreq() {
		return outdoorFreq;
	}

	public byte[] getPowerEnd() {
		return toShortBytes(savePowerEnd);
	}

	public byte[] getPowerStart() {
		return toShortBytes(savePowerStart);
	}

	public String getScaleMacAddress() {
		return scaleMacAddress;
	}

	public Boolean getShowInner() {
		return showInner;
	}

	public Boolean getShowOutter() {
		return showOutter;
	}

	public String getTempUnit() {
		return tempUnit;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public int getTimeSyncFreq() {
		return timeSyncFreq;
	}

	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * Both Boolean flags are always unboxed on the way to a result, so a null in either throws
	 * NullPointerException. When both are false the result is "1", the same as inner-only.
	 */
	public String getWeatherPttern() {
		/**
		 * 1 表示显示室内天气 2 表示显示室内室外天气 3 表示显示室外天气
		 */
		if (showInner && showOutter) {
			return "2";
		} else if (showInner) {
			return "1";
		} else if (showOutter) {
			return "3";
		}
		return "1";
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBaseTime(int baseTime) {
		this.baseTime = baseTime;
	}

	public void setIndoorFreq(int indoorFreq) {
		this.indoorFreq = indoorFreq;
	}

	public void setLastlastRetrieveTime(long lastlastRetrieveTime) {
		this.lastlastRetrieveTime = lastlastRetrieveTime;
	}

	public void setOutdoorFreq(int outdoorFreq) {
		this.outdoorFreq = outdoorFreq;
	}

	public void setSavePowerEnd(int savePowerEnd) {
		this.savePowerEnd = savePowerEnd;
	}

	public void setSavePowerStart(int savePowerStart) {
		this.savePowerStart = savePowerStart;
	}

	public void setScaleMacAddress(String scaleMacAddress) {
		this.scaleMacAddress = scaleMacAddress;
	}

	public void setTimeSyncFreq(int timeSyncFreq) {
		this.timeSyncFreq = timeSyncFreq;
	}

}
