/*
 * Holds one sleep record for a dId on a given year, month and day: the hour and minute at which
 * sleep ended, total, light and deep sleep minutes, counts of light sleep, deep sleep and awake,
 * an upload flag and a Date. It is filled either field by field or in one step by the full
 * constructor. The sleep durations and counts have at most getters and no setters, so after
 * construction they change only through the public fields.
 */
package com.solmeza.multi.nativedatabase;

public class healthSleep {
    /**
     * Boxed Long, so it is null until assigned, unlike the primitive dId below.
     */
    public Long id;
    public boolean isUpload;
    public long dId;
    public int year;
    public int month;
    public int day;
    public int sleepEndedTimeH;
    public int sleepEndedTimeM;
    public int totalSleepMinutes;
    public int lightSleepCount;
    public int deepSleepCount;
    public int awakeCount;
    public int lightSleepMinutes;
    public int deepSleepMinutes;
    public java.util.Date date;

    public healthSleep() {
    }

    /**
     * Takes all fifteen values by position, eleven of them adjacent int parameters after dId.
     * Swapping two of them, such as lightSleepCount and lightSleepMinutes, still compiles but
     * stores the wrong data, so pass them in declaration order.
     */
    public healthSleep(Long id, boolean isUpload, long dId, int year, int month, int day, int sleepEndedTimeH, int sleepEndedTimeM, int totalSleepMinutes, int lightSleepCount, int deepSleepCount, int awakeCount, int lightSleepMinutes, int deepSleepMinutes, java.util.Date date) {
        this.id = id;
        this.isUpload = isUpload;
        this.dId = dId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.sleepEndedTimeH = sleepEndedTimeH;
        this.sleepEndedTimeM = sleepEndedTimeM;
        this.totalSleepMinutes = totalSleepMinutes;
        this.lightSleepCount = lightSleepCount;
        this.deepSleepCount = deepSleepCount;
        this.awakeCount = awakeCount;
        this.lightSleepMinutes = lightSleepMinutes;
        this.deepSleepMinutes = deepSleepMinutes;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSleepEndedTimeH() {
        return sleepEndedTimeH;
    }

    public int getSleepEndedTimeM() {
        return sleepEndedTimeM;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
