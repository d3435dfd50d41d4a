package com.yc.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): the day {@code offset} days from today as "yyyyMMdd". */
public class CalendarUtils {
    public static String getCalendar(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }
}
