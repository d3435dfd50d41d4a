/*
 * Holds per-record vital-sign arrays as int[]: breath rate, heart rate, motion levels, signal
 * quality, humidity and temperature. The arrays are stored and returned by reference.
 * fillEmptyArrays turns any unset array into an empty one, so readers such as SleepReportBuilder
 * can take lengths without null checks.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;
import java.util.Arrays;

/**
 * 数组，生命体征
 */
public class VitalSignsDetail extends BaseDevice {

    private static final long serialVersionUID = 1L;
    private int[] breathRate;
    private int[] heartRate;
    private int[] motionLevels;
    /**
     * The builder copies entries of this array, not of heartRate, into the four heart-rate series
     * of SleepAnalysis.
     */
    private int[] signalQuality;
    private int[] humidity;
    private int[] temperature;

    public void setBreathRate(int[] breathRate) {
        this.breathRate = breathRate;
    }

    public int[] getBreathRate() {
        return breathRate;
    }

    public void setHeartRate(int[] heartRate) {
        this.heartRate = heartRate;
    }

    public int[] getHeartRate() {
        return heartRate;
    }

    public void setMotionLevels(int[] motionLevels) {
        this.motionLevels = motionLevels;
    }

    public int[] getMotionLevels() {
        return motionLevels;
    }

    public void setSignalQuality(int[] signalQuality) {
        this.signalQuality = signalQuality;
    }

    public int[] getSignalQuality() {
        return signalQuality;
    }

    public void setHumidity(int[] humidity) {
        this.humidity = humidity;
    }

    public int[] getHumidity() {
        return humidity;
    }

    public void setTemperature(int[] temperature) {
        this.temperature = temperature;
    }

    public int[] getTemperature() {
        return temperature;
    }

    /**
     * 若为空，初始化为长度为 0 的数组
     */
    public void fillEmptyArrays() {
        // Only null fields are replaced. An array that is already set is kept even if it is empty
        // or differs in length from the others. A second call changes nothing further.
        if (breathRate == null) {
            breathRate = new int[0];
        }
        if (heartRate == null) {
            heartRate = new int[0];
        }
        if (motionLevels == null) {
            motionLevels = new int[0];
        }
        if (signalQuality == null) {
            signalQuality = new int[0];
        }
        if (humidity == null) {
            humidity = new int[0];
        }
        if (temperature == null) {
            temperature = new int[0];
        }
    }

    @Override
    public String toString() {
        // Prints heartRate, breathRate, temperature and humidity only; motion levels and signal
        // quality are left out, and a null array prints as null.
        return "Detail [ heartRate=" + Arrays.toString(heartRate)
                + "breathRate=" + Arrays.toString(breathRate) + "eTemp="
                + Arrays.toString(temperature) + ",eHumidity="
                + Arrays.toString(humidity) + "]";
    }

}
