/*
 * Pairs one HealthHeartRate summary with a list of HealthHeartRateItem readings. The constructor
 * keeps the given list reference without copying it.
 */
package com.solmeza.multi.nativedatabase;

public class HealthHeartRateAndItems {
    public HealthHeartRate healthHeartRate;
    public java.util.List<HealthHeartRateItem> items;

    public HealthHeartRateAndItems() {
    }

    public HealthHeartRateAndItems(HealthHeartRate healthHeartRate, java.util.List<HealthHeartRateItem> items) {
        this.healthHeartRate = healthHeartRate;
        this.items = items;
    }

}
