/*
 * Converts calendar fields to epoch milliseconds in the device's default time zone, with months
 * counted from 1. It also reads single fields of the current time in the same way. The getters
 * return one-based months, matching what dateToStamp expects.
 */
package com.solmeza.multi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Local calendar times of the band's records. */
public class TimeUtils {

    public static long dateToStamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so the same inputs always give the same
        // stamp ending in 000 ms.
        c.clear();
        // Calendar months are zero-based, so month 3 is passed as 2.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static long getDateToStampStart(int year, int month, int day) {
        return dateToStamp(year, month, day, 0, 0, 0);
    }

    public static long getDateToStampEnd(int year, int month, int day) {
        // Marks the last whole second of the day; start and end together bound one local day.
        return dateToStamp(year, month, day, 23, 59, 59);
    }

    /** The day as yyyyMMdd, all digits. */
    public static String getCurTimeFormat(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    private static int now(int field) {
        return Calendar.getInstance().get(field);
    }

    public static int getYear() { return now(Calendar.YEAR); }
    /**
     * Adds 1 to Calendar's zero-based month, giving 1 to 12 as dateToStamp expects.
     */
    public static int getMonth() { return now(Calendar.MONTH) + 1; }
    public static int getDay() { return now(Calendar.DAY_OF_MONTH); }
    public static int getHour() { return now(Calendar.HOUR_OF_DAY); }
    public static int getMinute() { return now(Calendar.MINUTE); }
    public static int getSecond() { return now(Calendar.SECOND); }
}
