/*
 * Groups one analysis, its vital-sign detail and its summary under one BaseDevice object. It only
 * holds the references the caller sets, and any of the three may be null.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class SleepDataBean extends BaseDevice {

    private SleepAnalysis analysis;
    private VitalSignsDetail detail;
    private SleepSummary summary;
    private static final long serialVersionUID = 1L;

    /**
     * Returns the class's serialVersionUID constant, which is 1.
     */
    public static long getSerialVersion() {
        return serialVersionUID;
    }

    public SleepAnalysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(SleepAnalysis analysis) {
        this.analysis = analysis;
    }

    public void setDetail(VitalSignsDetail detail) {
        this.detail = detail;
    }

    public void setSummary(SleepSummary summary) {
        this.summary = summary;
    }

    public VitalSignsDetail getDetail() {
        return detail;
    }

    public SleepSummary getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString, and a null part prints as null.
        return "DataBean{" +
                "analy=" + analysis +
                ", detail=" + detail +
                ", summ=" + summary +
                '}';
    }
}
