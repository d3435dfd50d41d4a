/*
 * Carries a mode and a times count as public fields; only mode has accessors.
 */
package com.solmeza.multi.nativedatabase;

public class MotorParam {
    public int mode;
    public int times;

    public MotorParam() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
