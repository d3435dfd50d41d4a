/*
 * Offers shared formatters for dates, date-times and decimals, plus two helpers built on them.
 */
package com.f.a.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateUtils {
	/**
	 * SimpleDateFormat keeps internal state, so these shared static instances need outside locking
	 * if several threads use them at once.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final DecimalFormat oneDecimalFormat = new DecimalFormat(
			"0.0");
	public static final DecimalFormat twoDecimalFormat = new DecimalFormat(
			"0.00");
	public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

	public static String formatTimestamp(int timestamp) {
		// Multiplying by 1000L widens to long first, e.g. 1,700,000,000 seconds would overflow as
		// an int product.
		return dateTimeFormat.format(new Date(timestamp * 1000L));
	}

	public static boolean isNumericRange(String value) {
		if (value == null) {
			return false;
		}
		Pattern pattern = Pattern.compile("\\d+-\\d+");
		// matches requires the whole string to fit, so "8-10" passes while "8-", "-10" and " 8-10"
		// fail.
		return pattern.matcher(value).matches();
	}
}
