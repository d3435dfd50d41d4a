/*
 * Keeps running and walking figures apart and hands their sums up as the day's totals: 3000 run
 * plus 5000 walk steps give getStep 8000.
 */
package com.yc.pedometer.info;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): one day's steps split into running and walking (distances km, durations min). */
public class StepOneDayAllInfo extends StepInfo {
    private final int runSteps, runCalories, runDurationTime, walkSteps, walkCalories, walkDurationTime;
    private final float runDistance, walkDistance;

    public StepOneDayAllInfo(String date, int runSteps, int runCalories, float runDistance, int runDurationTime,
                             int walkSteps, int walkCalories, float walkDistance, int walkDurationTime) {
        super(date, runSteps + walkSteps, runCalories + walkCalories, runDistance + walkDistance);
        this.runSteps = runSteps;
        this.runCalories = runCalories;
        this.runDistance = runDistance;
        this.runDurationTime = runDurationTime;
        this.walkSteps = walkSteps;
        this.walkCalories = walkCalories;
        this.walkDistance = walkDistance;
        this.walkDurationTime = walkDurationTime;
    }

    public String getCalendar() {
        return getDate();
    }

    public int getRunSteps() {
        return runSteps;
    }

    public int getRunCalories() {
        return runCalories;
    }

    public float getRunDistance() {
        return runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getWalkCalories() {
        return walkCalories;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }
}
