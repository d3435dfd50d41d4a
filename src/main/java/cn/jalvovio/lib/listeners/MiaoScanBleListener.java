package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BLE scan results so far, each a map with "name" and "mac".
 */
public interface MiaoScanBleListener {
    void onScanbleResponse(ArrayList<HashMap<String, String>> devices);
}
