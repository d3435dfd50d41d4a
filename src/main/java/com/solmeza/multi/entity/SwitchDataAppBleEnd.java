/*
 * Holds a single int status, written through setStatus or the field.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppBleEnd {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
