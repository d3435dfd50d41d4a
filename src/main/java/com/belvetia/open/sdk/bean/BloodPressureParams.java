/*
 * Holds one blood pressure reading: heart rate, high and low pressure, measure time and an id.
 * Every value is kept as a String, so no numeric range or format is checked here, and callers must
 * parse and validate the values themselves.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

public class BloodPressureParams implements Serializable {
    /**
     * The snake_case names carry into the accessors, so JavaBeans introspection reports properties
     * such as heart_rate rather than heartRate.
     */
    private String heart_rate;
    private String high_pressure;
    private String id;
    private String low_pressure;
    /**
     * Kept as text, unlike the long time in System, so its format is whatever the setter receives.
     */
    private String measure_time;

    public String getHeart_rate() {
        return heart_rate;
    }

    public String getHigh_pressure() {
        return high_pressure;
    }

    public String getId() {
        return id;
    }

    public String getLow_pressure() {
        return low_pressure;
    }

    public String getMeasure_time() {
        return measure_time;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public void setHigh_pressure(String high_pressure) {
        this.high_pressure = high_pressure;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLow_pressure(String low_pressure) {
        this.low_pressure = low_pressure;
    }

    public void setMeasure_time(String measure_time) {
        this.measure_time = measure_time;
    }
}
