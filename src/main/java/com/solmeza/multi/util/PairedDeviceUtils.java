/*
 * Finds a bonded Bluetooth device by its MAC address and removes a device's bond.
 */
package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** The phone's bond with the band. */
public class PairedDeviceUtils {

    public static BluetoothDevice getPairedDeviceByMacAddress(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns null when the phone has no Bluetooth adapter or no address is given.
        if (adapter == null || mac == null) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // The comparison ignores case, so "aa:bb" matches "AA:BB"; the first bonded match is
            // returned, and no match gives null.
            if (mac.equalsIgnoreCase(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /** Removes the bond (BluetoothDevice.removeBond is hidden, so it is called by reflection). */
    public static boolean removeBondState(BluetoothDevice device) {
        try {
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            // invoke boxes the hidden method's boolean result. Any reflection failure, such as the
            // method being missing or blocked, is caught below and gives false.
            return (Boolean) removeBond.invoke(device);
        } catch (Exception e) {
            DebugLog.d("removeBond failed: " + e);
            return false;
        }
    }
}
