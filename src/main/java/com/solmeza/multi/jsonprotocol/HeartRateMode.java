/*
 * Heart-rate mode setting for one device id; the one-argument constructor sets only dId, leaving
 * mode at 0 until setMode is called.
 */
package com.solmeza.multi.jsonprotocol;

public class HeartRateMode {
    public long dId;
    public int mode;

    public HeartRateMode() {
    }

    public HeartRateMode(long dId) {
        this.dId = dId;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
