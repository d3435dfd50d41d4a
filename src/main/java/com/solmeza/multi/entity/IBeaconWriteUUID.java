/*
 * Holds the iBeacon UUID string to write, in one public field.
 */
package com.solmeza.multi.entity;

public class IBeaconWriteUUID {
    public String uuid;

}
