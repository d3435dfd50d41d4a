/*
 * Holds one sleep day record together with its list of sleep items, the shape that
 * HealthDataPresenter parses a sleep reply into with Gson.
 */
package com.solmeza.multi.nativedatabase;

public class healthSleepAndItems {
    public healthSleep healthSleep;
    public java.util.List<healthSleepItem> items;

    public healthSleepAndItems() {
    }

    public healthSleepAndItems(healthSleep healthSleep, java.util.List<healthSleepItem> items) {
        this.healthSleep = healthSleep;
        this.items = items;
    }

    public healthSleep getHealthSleep() {
        return healthSleep;
    }

}
