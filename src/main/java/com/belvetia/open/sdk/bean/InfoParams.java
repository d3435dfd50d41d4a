/*
 * Holds the two values of a registration request's params, an app package name and a platform,
 * both plain strings that stay null until set.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

public class InfoParams implements Serializable {
    private String app_pack_name;
    private String platform;

    public String getApp_pack_name() {
        return app_pack_name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApp_pack_name(String app_pack_name) {
        this.app_pack_name = app_pack_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
