/*
 * Holds the return code of an iBeacon command in one int.
 */
package com.solmeza.multi.entity;

public class IBeaconRetCode {
    public int ret_code;

}
