package com.htsmart.wristband.bean;

/** Stand-in for the wristband SDK's band settings; carries the firmware flags byte the band answered. */
public class WristbandConfig {
    private final int flags;

    public WristbandConfig(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
