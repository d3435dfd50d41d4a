/*
 * iBeacon header values read back: major, minor and tx_power, as ints.
 */
package com.solmeza.multi.entity;

public class IBeaconGetHead {
    public int major;
    public int minor;
    public int tx_power;

}
