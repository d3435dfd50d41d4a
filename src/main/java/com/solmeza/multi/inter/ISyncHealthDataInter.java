package com.solmeza.multi.inter;

/** Progress of a health-data sync. */
public interface ISyncHealthDataInter {
    void syncHealthDataProgress(int progress);

    void syncHealthDataComplete();
}
