package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.utils.CalendarUtils;

import java.util.HashMap;

/**
 * Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): the SDK's store of synced records, kept in memory by day ("yyyyMMdd"); a day nothing was synced
 * for answers null. Plain stand-in: the band's sync puts what the band reported here.
 */
public class UTESQLOperate {
    private static UTESQLOperate instance;
    final HashMap<String, StepOneDayAllInfo> steps = new HashMap<String, StepOneDayAllInfo>();
    final HashMap<String, SleepTimeInfo> sleeps = new HashMap<String, SleepTimeInfo>();
    final HashMap<String, RateOneDayInfo> rates = new HashMap<String, RateOneDayInfo>();

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate();
        }
        return instance;
    }

    public SleepTimeInfo querySleepInfo(String day) {
        return sleeps.get(day);
    }

    public RateOneDayInfo queryRateOneDayMainInfo(String day) {
        return rates.get(day);
    }

    public StepInfo queryStepInfo(String day) {
        return steps.get(day);
    }

    /** Closes the given day: keeps its steps, drops the running counters of today. */
    public void insertLastDayStepSQL(String day) {
        if (!day.equals(CalendarUtils.getCalendar(0))) {
            steps.remove(CalendarUtils.getCalendar(0));
        }
    }

    public void updateStepSQL() {
        steps.remove(CalendarUtils.getCalendar(0));
    }

    public void updateRateSQL() {
        rates.remove(CalendarUtils.getCalendar(0));
    }

    public boolean isDeleteRefreshTable() {
        return true;
    }

    public boolean isDeleteAllSQLTable() {
        steps.clear();
        sleeps.clear();
        rates.clear();
        return true;
    }
}
