/*
 * Carries a single on-off flag, false until set, with a getter and a setter.
 */
package com.solmeza.multi.nativedatabase;

public class OneKeySos {
    public boolean onOff;

    public OneKeySos() {
    }

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

}
