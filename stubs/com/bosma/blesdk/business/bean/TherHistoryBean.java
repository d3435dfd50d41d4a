package com.bosma.blesdk.business.bean;

import java.util.List;

/** Stand-in for the Bosma BLE parser SDK: stored temperatures (answer 21003); getParse() is the ack frame to write back. */
public class TherHistoryBean {
    private final String parse;
    private final List<TempBean> tempList;

    public TherHistoryBean(String parse, List<TempBean> tempList) {
        this.parse = parse;
        this.tempList = tempList;
    }

    public String getParse() {
        return parse;
    }

    public List<TempBean> getTempList() {
        return tempList;
    }
}
