package com.yc.pedometer.sdk;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): events of the connected band (OnResult codes 20 connected, 6 ready, 8 settings sent, 2 steps synced, 5 sleep synced, 23 rates synced, 19 disconnected). */
public interface ICallback {
    void OnDataResult(boolean isComplete, int dataType, byte[] data);

    void OnResult(boolean isComplete, int resultCode);

    void onCharacteristicWriteCallback(int status);

    void onControlDialCallback(boolean isAllow, int type, int status);

    void onIbeaconWriteCallback(boolean ok, int type, int value, String message);

    void onQueryDialModeCallback(boolean ok, int type, int value, int state);
}
