/*
 * Receives a connected device's id, or notice of a failed attempt.
 */
package com.a.b.a;

public interface ConnectingStatusListener {
    void onDeviceConnected(String deviceId);

    void onConnectFailed();
}
