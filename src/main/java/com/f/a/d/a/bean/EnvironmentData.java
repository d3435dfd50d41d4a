/*
 * Carries one environment reading, temperature and humidity, as whole ints on top of BaseDevice;
 * the setters store values unchanged and toString prints both.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class EnvironmentData extends BaseDevice {

    private static final long serialVersionUID = 1L;
    /**
     * Whole ints, so a fractional reading cannot be held here unless the caller scales it first.
     */
    private int temperature;
    private int humidity;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    @Override
    public String toString() {
        return "EnvironmentData [temperature=" + temperature + ", humidity="
                + humidity + "]";
    }

}
