/*
 * Pairs two int values, tempValue and normalValue, both set by the constructor; only normalValue
 * has a setter, though both fields are public and can be written directly.
 */
package com.solmeza.multi.entity;

public class EarlyWarn {
    public int tempValue;
    public int normalValue;

    public EarlyWarn(int tempValue, int normalValue) {
        this.tempValue = tempValue;
        this.normalValue = normalValue;
    }

    public int getTempValue() {
        return tempValue;
    }

    public int getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(int normalValue) {
        this.normalValue = normalValue;
    }

}
