package com.dortano.listener;

/** A reading (live or synced) and the meter status (1 strip in, 2 testing, 3 result, 4/5 off). */
public interface ResultListener<T> {
    void onReceiveSucess(T result);

    void onReceiveSyncData(T result);

    void onStatusChange(int status);
}
