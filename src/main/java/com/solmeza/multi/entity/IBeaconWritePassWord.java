/*
 * Holds a password string for an iBeacon write, in one field.
 */
package com.solmeza.multi.entity;

public class IBeaconWritePassWord {
    public String password;

}
