/*
 * A per-day blood-pressure summary row. It holds a dId, year, month and day fields, a
 * java.util.Date, an item count and an upload flag. Year, month, day and date are independent
 * fields with their own setters, and nothing here derives one from another.
 */
package com.solmeza.multi.nativedatabase;

public class HealthBloodPressed {
    /**
     * Boxed Long that stays null until set; it maps to the _id key column.
     */
    public Long id;
    public boolean isUpload;
    public long dId;
    public int year;
    public int month;
    public int day;
    public int itemCount;
    public java.util.Date date;

    public HealthBloodPressed() {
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

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
