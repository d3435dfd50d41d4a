/*
 * Holds step, calorie, distance and active-time totals and a heart rate for a dId, stored through
 * RealTimeHealthDataDao. Only dId and heartRate have accessors; the rest are public fields.
 */
package com.solmeza.multi.nativedatabase;

public class RealTimeHealthData {
    public long dId;
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int totalActiveTime;
    public int heartRate;

    public RealTimeHealthData() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
