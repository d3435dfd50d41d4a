/*
 * Reply carrying a single int status, set with setStatus only.
 */
package com.solmeza.multi.entity;

public class SwitchDataBleRestoreReply {
    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

}
