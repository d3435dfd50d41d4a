/*
 * Holds a burn-fat, an aerobic and a limint threshold plus a max value for one dId, stored through
 * HeartRateIntervalDao with dId as the key. The one-argument constructor sets only dId and leaves
 * every threshold and maxValue at 0.
 */
package com.solmeza.multi.nativedatabase;

public class HeartRateInterval {
    public long dId;
    public int burnFatThreshold;
    public int aerobicThreshold;
    public int limintThreshold;
    public int maxValue;

    public HeartRateInterval() {
    }

    public HeartRateInterval(long dId) {
        this.dId = dId;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public void setBurnFatThreshold(int burnFatThreshold) {
        this.burnFatThreshold = burnFatThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public void setLimintThreshold(int limintThreshold) {
        this.limintThreshold = limintThreshold;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

}
