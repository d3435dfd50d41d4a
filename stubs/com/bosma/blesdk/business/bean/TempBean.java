package com.bosma.blesdk.business.bean;

/** Stand-in for the Bosma BLE parser SDK: one temperature (°C) and when it was taken ("yyyy-MM-dd HH:mm:ss"). */
public class TempBean {
    private final float temp;
    private final String time;

    public TempBean(float temp, String time) {
        this.temp = temp;
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }
}
