package com.wellarix.model;

/**
 * Start frame of a history transfer: start time (ms), sample interval (s), sample count and the
 * number of 18-byte packets they fill.
 */
public class FrameHeader {
    private long startTime;
    private int interval;
    private int sumNum;
    private int pkgNum;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

    public int getPkgNum() {
        return pkgNum;
    }

    public void setPkgNum(int pkgNum) {
        this.pkgNum = pkgNum;
    }
}
