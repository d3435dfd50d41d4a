/*
 * Persists the bound device's name and address through PrefsUtils and derives a bind state from
 * them. A single instance is created lazily and keeps the Context passed on the first call.
 */
package com.wellarix.ble;

import android.content.Context;
import com.wellarix.model.BoundDevice;
import com.wellarix.util.PrefsUtils;

public class DeviceInfoStore {

    private static DeviceInfoStore instance;
    private Context context;

    private DeviceInfoStore(Context context) {
        this.context = context;
    }

    public static DeviceInfoStore getInstance(Context context) {
        // Only the first call's Context is stored; later arguments are ignored.
        if (instance == null) {
            instance = new DeviceInfoStore(context);
        }
        return instance;
    }

    public BoundDevice loadDeviceInfo() {
        BoundDevice device = new BoundDevice();
        device.setName(PrefsUtils.getString(context, "deviceName"));
        device.setAddress(PrefsUtils.getString(context, "deviceAddress"));
        return device;
    }

    public void saveDeviceInfo(BoundDevice deviceInfo) {
        // Uses the same preference keys that loadDeviceInfo and getBindState read.
        PrefsUtils.putString(context, "deviceAddress", deviceInfo.getAddress());
        PrefsUtils.putString(context, "deviceName", deviceInfo.getName());
    }

    public int getBindState(Context context) {
        // Reads with the Context argument, not the stored one. Returns 1 when both values are
        // empty, 3 when the name is "cancelBound", and 2 otherwise. Example: an empty name with a
        // stored address gives 2.
        String name = PrefsUtils.getString(context, "deviceName");
        String address = PrefsUtils.getString(context, "deviceAddress");
        if ("".equals(name) && "".equals(address)) {
            return 1;
        } else if (name.equals("cancelBound") && name.equals("cancelBound")) {
            return 3;
        } else {
            return 2;
        }
    }
}
