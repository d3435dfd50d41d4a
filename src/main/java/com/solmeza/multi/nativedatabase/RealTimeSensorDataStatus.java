/*
 * Carries two flags, gsensor and hrSensor, both false until set.
 */
package com.solmeza.multi.nativedatabase;

public class RealTimeSensorDataStatus {
    public boolean gsensor;
    public boolean hrSensor;

    public RealTimeSensorDataStatus() {
    }

}
