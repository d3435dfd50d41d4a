/*
 * Pairs a HealthSport summary with a list of HealthSportItem entries and keeps the given list
 * reference; getHealthSport returns the summary field as stored.
 */
package com.solmeza.multi.nativedatabase;

public class HealthSportAndItems {
    public HealthSport healthSport;
    public java.util.List<HealthSportItem> items;

    public HealthSportAndItems() {
    }

    public HealthSportAndItems(HealthSport healthSport, java.util.List<HealthSportItem> items) {
        this.healthSport = healthSport;
        this.items = items;
    }

    public HealthSport getHealthSport() {
        return healthSport;
    }

}
