/*
 * Reply holding one int status, set through setStatus or directly.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppBleEndReply {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
