/*
 * Holds a start and an end time as hour and minute, an interval and a repetition count for one
 * dId, stored through LongSitDao. The static tobytes adds no state; it hands the packing of a
 * weekday array and an on-off flag to AlarmNotify.
 */
package com.solmeza.multi.nativedatabase;

public class LongSit {
    public long dId;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int interval;
    public int repetitions;

    public LongSit() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    /** Packed as the days of an alarm ({@link AlarmNotify#tobyte}). */
    public static int tobytes(boolean[] weeks, boolean onOff) {
        // Passes both arguments through unchanged and adds nothing of its own. LongSit and alarms
        // therefore share one packing, and any change to AlarmNotify.tobyte changes this result
        // too.
        return AlarmNotify.tobyte(weeks, onOff);
    }
}
