/*
 * A per-day activity summary for a dId. It holds year, month, day and a java.util.Date, int totals
 * for steps, calories, distance and active time, an itemCount, an int startTime, and an upload
 * flag. The thirteen-argument constructor assigns every field in the same order as
 * HealthSportDao's ordinals 0 to 12. The no-arg constructor leaves id and date null.
 */
package com.solmeza.multi.nativedatabase;

public class HealthSport {
    public Long id;
    public boolean isUpload;
    public long dId;
    public int year;
    public int month;
    public int day;
    public int totalStepCount;
    public int totalCalory;
    public int totalDistance;
    public int totalActiveTime;
    public int itemCount;
    /**
     * An int, not a Date; the class stores it without interpreting it.
     */
    public int startTime;
    public java.util.Date date;

    public HealthSport() {
    }

    /**
     * The ten numeric arguments between isUpload and date are positional and of compatible types,
     * so a call with two of them swapped, such as totalCalory and totalDistance, still compiles.
     */
    public HealthSport(Long id, boolean isUpload, long dId, int year, int month, int day, int totalStepCount, int totalCalory, int totalDistance, int totalActiveTime, int itemCount, int startTime, java.util.Date date) {
        this.id = id;
        this.isUpload = isUpload;
        this.dId = dId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalStepCount = totalStepCount;
        this.totalCalory = totalCalory;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
        this.itemCount = itemCount;
        this.startTime = startTime;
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

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
