/*
 * A plain record for one fitness sample tied to a MAC address string, with a status byte and int
 * sport, heart-rate and calorie values. Its fields are public, so callers can also skip the
 * accessors.
 */
package com.solmeza.multi.nativedatabase;

public class FitnessData {
    /**
     * Boxed, so it stays null until assigned; the no-arg constructor sets nothing.
     */
    public Long id;
    public String macAddress;
    public byte status;
    public int sportData;
    public int heartRate;
    public int calory;

    public FitnessData() {
    }

    public Long getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getSportData() {
        return sportData;
    }

    public void setSportData(int sportData) {
        this.sportData = sportData;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

}
