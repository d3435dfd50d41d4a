package com.yc.pedometer.utils;

/** Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry): names of its settings file and broadcasts. */
public class GlobalVariable {
    public static final String SettingSP = "SettingSharedPreferences";
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
}
