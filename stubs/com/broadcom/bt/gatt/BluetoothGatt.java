// Stand-in for the Broadcom BLE SDK (com.broadcom.bt.gatt, the pre-4.3 GATT profile) the glucose SDK was built
// with; not served. A device API: it runs on the platform's android.bluetooth GATT.
package com.broadcom.bt.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothGatt implements BluetoothProfile {
    private final Context context;
    private final Map<String, android.bluetooth.BluetoothGatt> links = new HashMap<>();
    private BluetoothGattCallback callback;

    public BluetoothGatt(Context context) {
        this.context = context;
    }

    public boolean registerApp(BluetoothGattCallback callback) {
        this.callback = callback;
        callback.a(0);
        return true;
    }

    public boolean connect(BluetoothDevice device, boolean autoConnect) {
        links.put(device.getAddress(), device.connectGatt(context, autoConnect, platformCallback));
        return true;
    }

    public void cancelConnection(BluetoothDevice device) {
        android.bluetooth.BluetoothGatt g = links.remove(device.getAddress());
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    public boolean discoverServices(BluetoothDevice device) {
        android.bluetooth.BluetoothGatt g = links.get(device.getAddress());
        return g != null && g.discoverServices();
    }

    public List<android.bluetooth.BluetoothGattService> getServices(BluetoothDevice device) {
        android.bluetooth.BluetoothGatt g = links.get(device.getAddress());
        return g == null ? new ArrayList<android.bluetooth.BluetoothGattService>() : g.getServices();
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
        android.bluetooth.BluetoothGatt g = linkOf();
        return g != null && g.setCharacteristicNotification(c.platform, enable);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic c) {
        android.bluetooth.BluetoothGatt g = linkOf();
        return g != null && g.readCharacteristic(c.platform);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        android.bluetooth.BluetoothGatt g = linkOf();
        return g != null && g.writeCharacteristic(c.platform);
    }

    public boolean readDescriptor(BluetoothGattDescriptor d) {
        android.bluetooth.BluetoothGatt g = linkOf();
        return g != null && g.readDescriptor(d.platform);
    }

    public boolean writeDescriptor(BluetoothGattDescriptor d) {
        android.bluetooth.BluetoothGatt g = linkOf();
        return g != null && g.writeDescriptor(d.platform);
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> out = new ArrayList<>();
        for (android.bluetooth.BluetoothGatt g : links.values()) {
            out.add(g.getDevice());
        }
        return out;
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        // Reports STATE_CONNECTED as soon as connect has stored a link, before the platform
        // reports the connection, and never STATE_CONNECTING or STATE_DISCONNECTING, which the
        // BluetoothProfile contract allows.
        return links.containsKey(device.getAddress()) ? STATE_CONNECTED : STATE_DISCONNECTED;
    }

    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
        // Ignores states and returns every linked device, unlike the BluetoothProfile contract,
        // which returns only devices in one of the given states.
        return getConnectedDevices();
    }

    public void onServiceConnected(android.os.IBinder service) {
    }

    public void onServiceDisconnected() {
    }

    public android.bluetooth.BluetoothAdapter getAdapter() {
        return android.bluetooth.BluetoothAdapter.getDefaultAdapter();
    }

    /** The glucose SDK talks to one meter at a time. */
    private android.bluetooth.BluetoothGatt linkOf() {
        return links.isEmpty() ? null : links.values().iterator().next();
    }

    private final android.bluetooth.BluetoothGattCallback platformCallback = new android.bluetooth.BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(android.bluetooth.BluetoothGatt g, int status, int newState) {
            callback.a(g.getDevice(), status, newState);
        }

        @Override
        public void onServicesDiscovered(android.bluetooth.BluetoothGatt g, int status) {
            callback.a(g.getDevice(), status);
        }

        @Override
        public void onCharacteristicChanged(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c) {
            callback.a(new BluetoothGattCharacteristic(c));
        }

        @Override
        public void onCharacteristicRead(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
            callback.a(new BluetoothGattCharacteristic(c), status);
        }

        @Override
        public void onDescriptorRead(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
            callback.a(new BluetoothGattDescriptor(d), status);
        }

        @Override
        public void onDescriptorWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
            callback.b(new BluetoothGattDescriptor(d), status);
        }
    };
}
