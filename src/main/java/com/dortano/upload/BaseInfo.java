/*
 * Holds the authentication data for one device as a row of the BaseInfo table, keyed by
 * macAddress; GlucoseDatabase looks the row up by the current device's address.
 */
package com.dortano.upload;

import com.lidroid.sn.db.annotation.Column;
import com.lidroid.sn.db.annotation.Id;
import com.lidroid.sn.db.annotation.Table;

@Table(name = "BaseInfo")
public class BaseInfo {
    @Column(column = "accessToken")
    private String accessToken;
    @Column(column = "sessionKey")
    private String sessionKey;
    /**
     * Kept as a decimal string of seconds; GlucoseDatabase.isTokenValid parses it and compares it
     * with the current time in milliseconds divided by 1000.
     */
    @Column(column = "accessTokenExpire")
    private String accessTokenExpire;
    @Id
    @Column(column = "macAddress")
    private String macAddress;
    @Column(column = "isBleDevice")
    private boolean isBleDevice;


    public String getAccessToken() {
        return accessToken;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setBleDevice(boolean bleDevice) {
        isBleDevice = bleDevice;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAccessTokenExpire(String accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }
}
