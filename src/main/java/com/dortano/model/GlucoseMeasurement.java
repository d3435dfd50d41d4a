package com.dortano.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One meter reading: test time, glucose value (mmol/L), its temperature, the meter's state byte,
 * the history flag ("1" from the meter's history, "-1" live) and, for synced records, the
 * meter's record index.
 */
public class GlucoseMeasurement implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date date;
    private float value;
    private float temperature;
    private byte state;
    private String type;
    private int recordIndex;

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public Date getTestTime() {
        return date;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public float getGlucose() {
        return value;
    }

    /** The reading's second value is the temperature it was taken at. */
    public void setSecondaryValue(float temperature) {
        this.temperature = temperature;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHistoryFlag() {
        return type;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getSerial() {
        return recordIndex;
    }
}
