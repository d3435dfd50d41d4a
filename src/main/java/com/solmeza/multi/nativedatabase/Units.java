/*
 * Holds int settings for dist, weight, temp, stride, timeMode, mode and language for one dId,
 * stored through UnitsDao. The empty constructor leaves every value at 0. Several fields have only
 * a setter or no accessor at all, so callers read them as public fields.
 */
package com.solmeza.multi.nativedatabase;

public class Units {
    public long dId;
    public int dist;
    public int weight;
    public int temp;
    public int stride;
    public int timeMode;
    public int mode;
    public int language;

    public Units() {
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

}
