/*
 * Lists the four connection stages sent to status listeners, each shown through toString as its
 * Chinese label.
 */
package com.belvetia.open.sdk.bluetooth;

public enum ConnectStatus {
    STATUS_PAIRING("正在配对"),
    STATUS_PAIRED("已经配对，正在连接"),
    STATUS_CONNECTED("已经连接"),
    STATUS_MEASURE_PREPARED("已经连接成功，可以测量");

    private String status;

    ConnectStatus(String inStatus) {
        status = inStatus;
    }

    public String toString() {
        return status;
    }

}
