package com.solmeza.multi.nativedatabase;

import java.util.Calendar;
import java.util.TimeZone;

/** The clock sent to the band. */
public class SystemClock {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;
    public int timeZoneMinutes;

    /** Fills this with the phone's time now, local time when isLocal, else UTC. */
    public SystemClock getCurrentClock(boolean isLocal) {
        TimeZone zone = isLocal ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(zone);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        timeZoneMinutes = zone.getOffset(c.getTimeInMillis()) / 60000;
        return this;
    }
}
