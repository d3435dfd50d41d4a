package com.kitnew.ble;

/** Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry): one measured item (type 2 weight kg, 3 BMI). */
public class QNItemData {
    public int type;
    public float value;

    public QNItemData(int type, float value) {
        this.type = type;
        this.value = value;
    }
}
