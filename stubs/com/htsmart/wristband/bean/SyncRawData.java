package com.htsmart.wristband.bean;

/** Stand-in for a synced record of the wristband SDK. */
public class SyncRawData {
    private final int type;

    public SyncRawData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
