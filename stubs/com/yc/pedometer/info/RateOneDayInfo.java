package com.yc.pedometer.info;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): one day's heart rate: the last one and the average. */
public class RateOneDayInfo {
    private final int rate;
    private final int verageRate;

    public RateOneDayInfo(int rate, int verageRate) {
        this.rate = rate;
        this.verageRate = verageRate;
    }

    public int getRate() {
        return rate;
    }

    public int getVerageRate() {
        return verageRate;
    }
}
