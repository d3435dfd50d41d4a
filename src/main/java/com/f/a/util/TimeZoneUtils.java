/*
 * Supplies the device offset from UTC that the sleep algorithm call needs.
 */
package com.f.a.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneUtils {

	/**
	 * 获取当前时区到UTC的偏移差,单位:秒
	 */
	public static int getTimeZoneOffsetSeconds() {
		TimeZone timeZone = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance();

		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		int otherOffset = timeZone.getRawOffset();

		// Raw offset plus the current daylight shift, e.g. UTC+8 without DST gives 28800000 / 1000
		// = 28800.
		return (dstOffset + otherOffset) / 1000;
	}
}
