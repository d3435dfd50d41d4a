/*
 * Carries a rate, an led_select value and an led_on flag as public fields.
 */
package com.solmeza.multi.nativedatabase;

public class HrSensorParam {
    public int rate;
    public int led_select;
    public boolean led_on;

    public HrSensorParam() {
    }

}
