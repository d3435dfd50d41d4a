/*
 * Stores onOff as one of two code values, ON or OFF, plus a showSecond int.
 */
package com.solmeza.multi.jsonprotocol;

public class UpHandGestrue {
    public long dId;
    public int onOff;
    public int showSecond;

    public static final int ON = 0xAA;
    public static final int OFF = 0x55;

    /**
     * True becomes 0xAA and false 0x55, so onOff is never 1 or 0 when set here.
     */
    public void setOnOff(boolean onOff) {
        this.onOff = onOff ? ON : OFF;
    }

    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }
}
