/*
 * Holds two float sample arrays and one int flag array on top of BaseDevice; nothing here ties
 * their lengths together.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

public class SignalSeries extends BaseDevice {

    private static final long serialVersionUID = 1L;
    private float[] waveformSamples;
    private float[] respirationSamples;
    private int[] validFlags;

    /**
     * The setters and getters pass the same array reference, so a caller that edits the array
     * later changes what this object holds.
     */
    public void setWaveformSamples(float[] waveformSamples) {
        this.waveformSamples = waveformSamples;
    }

    public void setValidFlags(int[] validFlags) {
        this.validFlags = validFlags;
    }

    public float[] getWaveformSamples() {
        return waveformSamples;
    }

    public void setRespirationSamples(float[] respirationSamples) {
        this.respirationSamples = respirationSamples;
    }

    public float[] getRespirationSamples() {
        return respirationSamples;
    }

    public int[] getValidFlags() {
        return validFlags;
    }

}
