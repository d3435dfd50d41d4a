package com.bosma.blesdk.business.bean;

/** Stand-in for the Bosma BLE parser SDK: a real-time temperature (answer 21002); getParse() is the ack frame to write back. */
public class TherRealTimeBean {
    private final String parse;
    private final TempBean tempObj;

    public TherRealTimeBean(String parse, TempBean tempObj) {
        this.parse = parse;
        this.tempObj = tempObj;
    }

    public String getParse() {
        return parse;
    }

    public TempBean getTempObj() {
        return tempObj;
    }
}
