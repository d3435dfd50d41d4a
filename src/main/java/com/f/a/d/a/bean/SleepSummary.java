/*
 * Describes one recording by its start time, record count and stop mode; SleepReportBuilder reads
 * startTime and recordCount to drive the analysis.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class SleepSummary extends BaseDevice {

    private static final long serialVersionUID = 1L;
    private int startTime;
    /**
     * The builder sizes its four heart-rate series by this and chooses sleepType 1 at 180 or more;
     * a negative value makes those array allocations throw.
     */
    private int recordCount; //数据的个数
    private int stopMode;

    public int getStartTime() {
        return startTime;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStopMode() {
        return stopMode;
    }

    public void setStopMode(int stopMode) {
        this.stopMode = stopMode;
    }

    @Override
    public String toString() {
        return "Summary{" +
                ", recordCount=" + recordCount +
                ", startTime=" + startTime +
                ", stopMode=" + stopMode +
                '}';
    }
}
