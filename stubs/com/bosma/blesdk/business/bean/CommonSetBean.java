package com.bosma.blesdk.business.bean;

/** Stand-in for the Bosma BLE parser SDK: result of a thermometer setting (answer 21004). */
public class CommonSetBean {
    private final boolean ok;

    public CommonSetBean(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
