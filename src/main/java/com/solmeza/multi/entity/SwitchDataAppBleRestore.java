/*
 * Holds one int status, written by setStatus or the public field.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppBleRestore {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
