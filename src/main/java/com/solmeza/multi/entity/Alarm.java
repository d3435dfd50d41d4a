/*
 * A band alarm held as plain data: id, time, type, on/off switch, weekday flags and a sync flag.
 * Its public fields sit alongside getters and setters.
 */
package com.solmeza.multi.entity;

public class Alarm {
    public int alarmId;
    /**
     * The setters store values as given; nothing here limits the hour or minute range.
     */
    public int alarmHour;
    public int alarmMinute;
    public int alarmType;
    public boolean off_on;
    /**
     * getWeek and setWeek hand out and keep the array itself, so a change made through either side
     * shows up in the alarm.
     */
    public boolean[] week;
    public boolean sync;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setOff_on(boolean off_on) {
        this.off_on = off_on;
    }

    public boolean[] getWeek() {
        return week;
    }

    public void setWeek(boolean[] week) {
        this.week = week;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isOff_on() {
        return off_on;
    }
}
