package com.solmeza.multi.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Setting values and the calendar ranges the day/week/month queries walk. */
public class Constants {
    public static final int HAND_MODE_LEFT = 0;
    public static final int HAND_MODE_RIGHT = 1;
    public static final int HORIZONTAL_SCREEN_MODE = 0;
    public static final int VERTICAL_SCREEN_MODE = 1;
    public static final int TEMP_C = 0;
    public static final int TEMP_F = 1;

    /** Number of days in the month (1-12) of the year. */
    public static int getLastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** First day of the month offset months from this one. */
    public static Calendar getMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    /** First day of the week offset weeks from this one. */
    public static Calendar getWeeks(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.add(Calendar.WEEK_OF_YEAR, offset);
        return c;
    }

    /** The start date and the days after it: days + 1 dates. */
    public static List<Date> printDates(Calendar start, int days) {
        List<Date> dates = new ArrayList<Date>();
        Calendar c = (Calendar) start.clone();
        for (int i = 0; i <= days; i++) {
            dates.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
