/*
 * Bluetooth LE device record that adds an address and a model name to Device, and computes its
 * numeric version from the version string instead of the stored field.
 */
package com.f.a.device;

import android.text.TextUtils;

/**
 * BLE的设备实体类
 */
public class BleDevice extends Device {

    private static final long serialVersionUID = 1;

    private String btAddress;
    private String modelName;


    public String getBtAddress() {
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public float getVersionCode() {
        // Parses versionName as a float, so "2.1" gives 2.1, and null or empty gives 0; text that
        // Float.valueOf cannot parse throws NumberFormatException.
        if(!TextUtils.isEmpty(getVersionName())){
            return Float.valueOf(getVersionName());
        }
        return 0;
    }


    @Override
    public String toString() {
        return super.toString() + "BleDevice{" +
                "btAddress='" + btAddress + '\'' +
                ", modelName='" + modelName + '\'' +
                '}';
    }
}
