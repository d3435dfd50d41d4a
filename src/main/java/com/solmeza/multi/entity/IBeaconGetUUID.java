/*
 * Holds one iBeacon UUID as a string in a public field.
 */
package com.solmeza.multi.entity;

public class IBeaconGetUUID {
    public String uuid;

}
