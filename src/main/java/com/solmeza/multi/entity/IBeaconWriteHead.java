/*
 * iBeacon major, minor and tx_power values to write, as public ints.
 */
package com.solmeza.multi.entity;

public class IBeaconWriteHead {
    public int major;
    public int minor;
    public int tx_power;

}
