package com.bosma.blesdk.business.bean;

/** Stand-in for the Bosma BLE parser SDK: a thermometer's connect request (answer 20001); getParse() is the reply frame to write back. */
public class TherConnectBean {
    private final String parse;

    public TherConnectBean(String parse) {
        this.parse = parse;
    }

    public String getParse() {
        return parse;
    }

    @Override
    public String toString() {
        return "TherConnectBean{parse=" + parse + "}";
    }
}
