/*
 * Holds a single int status for this message, set via setStatus.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppRestore {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
