/*
 * Row of the activity data table: a device id, a long date and the activity content as one string,
 * each with getter and setter. Its field names match the property names used by ActivityDataDao.
 */
package com.solmeza.multi.nativedatabase;

public class ActivityData {
    public long dId;
    public long date;
    public String activityData;

    public ActivityData() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getActivityData() {
        return activityData;
    }

    public void setActivityData(String activityData) {
        this.activityData = activityData;
    }

}
