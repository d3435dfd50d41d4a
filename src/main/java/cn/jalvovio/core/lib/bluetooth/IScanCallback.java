package cn.jalvovio.core.lib.bluetooth;

import java.util.HashMap;

/**
 * Scan results of a device driver: the map is keyed "name:mac" with values {"device","name","mac"};
 * onScanResultId gets a map with the bound device id under "id".
 */
public interface IScanCallback {

    void onScanResult(HashMap hashMap);

    void onScanResultId(HashMap hashMap);
}
