/*
 * Pairs one HealthBloodPressed header with a list of HealthBloodPressedItem rows. The constructor
 * stores the given list reference as is, without copying it.
 */
package com.solmeza.multi.nativedatabase;

public class HealthBloodPressedAndItems {
    public HealthBloodPressed healthBloodPressed;
    public java.util.List<HealthBloodPressedItem> items;

    public HealthBloodPressedAndItems() {
    }

    public HealthBloodPressedAndItems(HealthBloodPressed healthBloodPressed, java.util.List<HealthBloodPressedItem> items) {
        this.healthBloodPressed = healthBloodPressed;
        this.items = items;
    }

}
