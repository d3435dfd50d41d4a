/*
 * Links a userId to a macAddress string under a boxed id, which stays null until assigned.
 * UserDeivceDao maps the three fields to columns.
 */
package com.solmeza.multi.nativedatabase;

public class UserDeivce {
    public Long id;
    public int userId;
    public String macAddress;

    public UserDeivce() {
    }

    public Long getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

}
