/*
 * Holds the settings pushed to a display unit: unit, clock, background and weather-view choices as
 * strings, refresh intervals and power-saving times as ints, and daylight-saving and server values
 * as ints. DisplayConfigResponse reads it through the getters and packs each value into a fixed
 * 29-byte payload. The getters that return bytes (getPowerStart, getPowerEnd, getDstOffset,
 * getServerIndex) already narrow their values to the width sent. Setters and public fields do no
 * validation, so whatever they receive is sent as is.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class DisplayConfig implements Serializable {

	public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";
	private static final long serialVersionUID = 1L;

	/**
	 * DisplayConfigResponse sets a flag bit when the current value matches "LB", "F", "B" or the
	 * 12-hour entry "12". Any other value, null included, leaves that bit clear.
	 */
	public static final String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };
	public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };
	public static final String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };
	public static final String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };

	private static byte[] toIntBytes(int minute) {
		int hour = (int) TimeUnit.MINUTES.toHours(minute);
		return new byte[] { (byte) (minute - hour * 60), (byte) hour };
	}

	/**
	 * Splits a minute count into {minutes past the hour, whole hours}. For example, 90 gives hour
	 * 1 and {30, 1}, and the default 60 gives {0, 1}. DisplayConfigResponse.byteToShort reads the
	 * pair back little-endian, so 90 becomes 1*256+30 = 286. Hour counts above 255 lose their high
	 * bits in the byte cast.
	 */
	private static byte[] toShortBytes(int minute) {
		int hour = (int) TimeUnit.MINUTES.toHours(minute);
		return new byte[] { (byte) (minute - hour * 60), (byte) hour };
	}

	/**
	 * cityId and timeZone hold numeric strings. DisplayConfigResponse parses them with
	 * Integer.valueOf, so a non-numeric value throws NumberFormatException while the payload is
	 * built.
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
	private int timeSyncFreq = 7;
	private int outdoorFreq = 60;
	private int indoorFreq = 5;
	private String backgroundColor = CONFIG_OPTION_BACKGROUND_THEME[0];
	private int savePowerStart = 60;
	private int savePowerEnd = 60;
	private long lastRetrieveTime;
	private long lastlastRetrieveTime;

	private int baseTime;
	private int dstOffset;
	private int dstFrom;
	private int dstTo;
	private int serverIndex;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public int getBaseTime() {
		return baseTime;
	}

	public String getCityId() {
		return cityId;
	}

	public int getDstFrom() {
		return dstFrom;
	}

	/**
	 * Keeps only the low 8 bits of the stored int, so 300 is sent as 44.
	 */
	public byte getDstOffset() {
		return (byte) dstOffset;
	}

	public int getDstTo() {
		return dstTo;
	}

	public Boolean getEnableBackgroundColor() {
		return enableBackgroundColor;
	}

	public int getIndoorFreq() {
		return indoorFreq;
	}

	public long getLastRetrieveTime() {
		return lastRetrieveTime;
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

	public byte getServerIndex() {
		return (byte) serverIndex;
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
	 * Both Boolean flags are unboxed, so a null showInner or showOutter throws
	 * NullPointerException. When both are false the code falls back to "1", the same as
	 * inner-only.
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

	public void setDstFrom(int dstFrom) {
		this.dstFrom = dstFrom;
	}

	public void setDstOffset(int dstOffset) {
		this.dstOffset = dstOffset;
	}

	public void setDstTo(int dstTo) {
		this.dstTo = dstTo;
	}

	public void setIndoorFreq(int indoorFreq) {
		this.indoorFreq = indoorFreq;
	}

	public void setLastRetrieveTime(long lastRetrieveTime) {
		this.lastRetrieveTime = lastRetrieveTime;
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

	public void setServerIndex(int serverIndex) {
		this.serverIndex = serverIndex;
	}

	public void setTimeSyncFreq(int timeSyncFreq) {
		this.timeSyncFreq = timeSyncFreq;
	}

}
