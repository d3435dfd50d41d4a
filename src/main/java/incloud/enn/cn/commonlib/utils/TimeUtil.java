package incloud.enn.cn.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The day of a time in milliseconds, e.g. "2024-03-05". */
    public static String getDay(long time) {
        return getTimeFormat("yyyy-MM-dd", time);
    }

    /** Date and time of a time in milliseconds, e.g. "2024-03-05 08:30:00". */
    public static String getTime(long time) {
        return getTimeFormat("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getTimeFormat(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** The weekday ("星期一" ...) of a date written in the given pattern, "" when it doesn't parse. */
    public static String dayForWeek(String date, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
