/*
 * Reply with one int status field and its setter, no getter.
 */
package com.solmeza.multi.entity;

public class SwitchDataBlePauseReply {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
