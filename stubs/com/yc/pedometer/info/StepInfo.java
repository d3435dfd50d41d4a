package com.yc.pedometer.info;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): one day's step totals (distance km). */
public class StepInfo {
    private final String date;
    private final int step;
    private final int calories;
    private final float distance;

    public StepInfo(String date, int step, int calories, float distance) {
        this.date = date;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
    }

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }
}
