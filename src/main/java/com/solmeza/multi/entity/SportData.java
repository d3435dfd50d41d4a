/*
 * The session start time is kept both as a long date and split into year to second, alongside
 * type, duration, calories, distance and heart-rate data. Accessors are partial: dId, durations,
 * calories, distance, isSave and haveSerial can only be written, hr_data_vlaue only read, and
 * isComplete, isSyncho and isDeviceSend are public fields.
 */
package com.solmeza.multi.entity;

import java.util.ArrayList;
import java.util.Map;

/** One activity (sport session) as the band sends it in JSON, with what the app adds on storing. */
public class SportData {
    private long dId;
    private long date;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int type;
    private int durations;
    private int calories;
    private int distance;
    private int isSave;
    private boolean haveSerial;
    private boolean upLoad;
    /**
     * Null until setHr is called, as the field has no initialiser.
     */
    private Map<Integer, ArrayList<Integer>> hr;
    /**
     * Nothing in this class assigns this list, so its getter returns null until the field is
     * filled outside these methods.
     */
    private ArrayList<Integer> hr_data_vlaue;
    public boolean isComplete;
    public boolean isSyncho;
    public boolean isDeviceSend;

    public void setdId(long dId) { this.dId = dId; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public int getSecond() { return second; }
    public void setSecond(int second) { this.second = second; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setDurations(int durations) { this.durations = durations; }
    public void setCalories(int calories) { this.calories = calories; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setIsSave(int isSave) { this.isSave = isSave; }
    public void setHaveSerial(boolean haveSerial) { this.haveSerial = haveSerial; }
    public boolean isUpLoad() { return upLoad; }
    public void setUpLoad(boolean upLoad) { this.upLoad = upLoad; }
    public void setDeviceSend(boolean deviceSend) { this.isDeviceSend = deviceSend; }
    /**
     * Returns the map itself, so changes by the caller change this object.
     */
    public Map<Integer, ArrayList<Integer>> getHr() { return hr; }
    public void setHr(Map<Integer, ArrayList<Integer>> hr) { this.hr = hr; }
    public ArrayList<Integer> getHr_data_vlaue() { return hr_data_vlaue; }

    @Override
    public String toString() {
        // Fields print without zero padding: month 3, day 5, hour 7, minute 4, second 9 appear as
        // -3-5 7:4:9; dId, date, heart rate and the flags are left out.
        return "SportData{" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second
                + ", type=" + type + ", durations=" + durations + ", calories=" + calories + ", distance=" + distance + "}";
    }
}
