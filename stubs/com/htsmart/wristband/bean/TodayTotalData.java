package com.htsmart.wristband.bean;

/** Stand-in for the wristband SDK's totals of today: sleep in minutes, steps, kcal, metres. */
public class TodayTotalData {
    private final int deepSleep, lightSleep, steps, calories, distance;

    public TodayTotalData(int deepSleep, int lightSleep, int steps, int calories, int distance) {
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public int getDeepSleep() { return deepSleep; }

    public int getLightSleep() { return lightSleep; }

    public int getSteps() { return steps; }

    public int getCalories() { return calories; }

    public int getDistance() { return distance; }

    @Override
    public String toString() {
        return "TodayTotalData{deep=" + deepSleep + ", light=" + lightSleep + ", steps=" + steps + ", kcal=" + calories + ", m=" + distance + "}";
    }
}
