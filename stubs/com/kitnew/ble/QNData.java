package com.kitnew.ble;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): the items of one measurement. */
public class QNData {
    private final List<QNItemData> items = new ArrayList<QNItemData>();

    public List<QNItemData> getAll() {
        return items;
    }
}
