/*
 * A single timed entry within a sleep day: plain public fields that Gson fills from a sleep reply,
 * with a no-argument constructor and getters and setters for most of the fields.
 */
package com.solmeza.multi.nativedatabase;

public class healthSleepItem {
    public Long id;
    public boolean isUpload;
    public long dId;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    /**
     * sleepStatus and durations are read as public fields; of the two, only durations has an
     * accessor, and that accessor is a setter.
     */
    public int sleepStatus;
    public int durations;
    /**
     * HealthDataPresenter fills this after Gson parsing, from year, month, day, hour and minute,
     * with the seconds set to zero.
     */
    public java.util.Date date;

    public healthSleepItem() {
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setDurations(int durations) {
        this.durations = durations;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
