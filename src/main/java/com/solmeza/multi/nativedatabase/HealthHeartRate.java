/*
 * A per-day heart-rate summary for a dId. It holds year, month, day and a java.util.Date, a
 * silentHeart value, three thresholds with matching minute counts for burnFat, aerobic and limit,
 * userMaxHR, and an upload flag. The fifteen-argument constructor fills every field in the DAO's
 * column order. The no-arg constructor leaves id and date null and the rest at zero or false.
 */
package com.solmeza.multi.nativedatabase;

public class HealthHeartRate {
    public Long id;
    public boolean isUpload;
    public long dId;
    public int year;
    public int month;
    public int day;
    public int silentHeart;
    /**
     * Each threshold pairs with a minutes field below it, burnFatThreshold with burnFatMinutes and
     * so on. The class never computes one from the other.
     */
    public int burnFatThreshold;
    public int aerobicThreshold;
    public int limitThreshold;
    public int burnFatMinutes;
    public int aerobicMinutes;
    public int limitMinutes;
    public int userMaxHR;
    public java.util.Date date;

    public HealthHeartRate() {
    }

    /**
     * The arguments follow the same order as ordinals 0 to 14 in HealthHeartRateDao.Properties.
     * Swapping two adjacent ints, such as burnFatThreshold and aerobicThreshold, still compiles,
     * so check positions when calling it.
     */
    public HealthHeartRate(Long id, boolean isUpload, long dId, int year, int month, int day, int silentHeart, int burnFatThreshold, int aerobicThreshold, int limitThreshold, int burnFatMinutes, int aerobicMinutes, int limitMinutes, int userMaxHR, java.util.Date date) {
        this.id = id;
        this.isUpload = isUpload;
        this.dId = dId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.silentHeart = silentHeart;
        this.burnFatThreshold = burnFatThreshold;
        this.aerobicThreshold = aerobicThreshold;
        this.limitThreshold = limitThreshold;
        this.burnFatMinutes = burnFatMinutes;
        this.aerobicMinutes = aerobicMinutes;
        this.limitMinutes = limitMinutes;
        this.userMaxHR = userMaxHR;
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

    public int getSilentHeart() {
        return silentHeart;
    }

    public void setBurnFatThreshold(int burnFatThreshold) {
        this.burnFatThreshold = burnFatThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
