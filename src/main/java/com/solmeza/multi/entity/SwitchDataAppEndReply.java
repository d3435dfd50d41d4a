/*
 * Reply holding one int status, written through setStatus or directly.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppEndReply {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
