package com.yc.pedometer.info;

/**
 * Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): one night's sleep. Segments: state (0 deep, 1 light, 2 awake), length in minutes and start in minutes
 * of the day; totals in minutes; begin/end in minutes of the day.
 */
public class SleepTimeInfo {
    private final int[] states, durations, points;

    public SleepTimeInfo(int[] states, int[] durations, int[] points) {
        this.states = states;
        this.durations = durations;
        this.points = points;
    }

    private int total(int state) {
        int t = 0;
        for (int i = 0; i < states.length; i++) {
            if (states[i] == state || state < 0) {
                t += durations[i];
            }
        }
        return t;
    }

    public int getDeepTime() {
        return total(0);
    }

    public int getLightTime() {
        return total(1);
    }

    public int getAwakeCount() {
        int n = 0;
        for (int s : states) {
            n += s == 2 ? 1 : 0;
        }
        return n;
    }

    public int getSleepTotalTime() {
        return total(-1);
    }

    public int[] getSleepStatueArray() {
        return states;
    }

    public int[] getDurationTimeArray() {
        return durations;
    }

    public int[] getTimePointArray() {
        return points;
    }

    public int getBeginTime() {
        return points.length == 0 ? 0 : points[0];
    }

    public int getEndTime() {
        return points.length == 0 ? 0 : (points[points.length - 1] + durations[durations.length - 1]) % 1440;
    }
}
