/*
 * Reply with one int status field and a setter, no getter.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppRestoreReply {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
