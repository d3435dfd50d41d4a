package com.kitnew.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the QN (Yolanda) body-fat-scale BLE SDK (com.kitnew.ble, a vendor jar not served by a registry). A plain stand-in for a device SDK: scans with the phone's
 * adapter (every named device is reported), connects over GATT, and reads the scale's weight from the
 * Bluetooth SIG Weight Scale service (0x181D, measurement 0x2A9D: flags, uint16 weight in 0.005 kg or, with flag
 * bit 0, 0.01 lb), reporting weight (item 2, kg) and BMI (item 3) from the user's height.
 */
public class QNBleApi {
    private static final UUID WEIGHT_SERVICE = UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb");
    private static final UUID WEIGHT_MEASUREMENT = UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final HashMap<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
    private BluetoothAdapter.LeScanCallback scan;

    QNBleApi(Context context) {
        this.context = context;
    }

    public void initSDK(String appId, boolean debug, QNResultCallback callback) {
        callback.onCompete(appId == null || appId.isEmpty() ? 1 : 0);
    }

    /** Weights are reported in kg whatever the unit. */
    public void setWeightUnit(int unit) {
    }

    public boolean isScanning() {
        return scan != null;
    }

    @SuppressWarnings("deprecation")
    public void startLeScan(final String name, final String mac, final QNBleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callback.onCompete(2);
            return;
        }
        stopScan();
        scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] record) {
                String n = device.getName();
                if (n != null && (name == null || name.equals(n)) && (mac == null || mac.equals(device.getAddress()))) {
                    callback.onScan(new QNBleDevice(device, n));
                }
            }
        };
        callback.onCompete(adapter.startLeScan(scan) ? 0 : 3);
    }

    @SuppressWarnings("deprecation")
    public void stopScan() {
        if (scan != null && BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scan);
        }
        scan = null;
    }

    public void connectDevice(final QNBleDevice device, String userId, final int height, int gender, Date birthday,
                              final QNBleCallback callback) {
        callback.onConnectStart(device);
        BluetoothGatt gatt = device.device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    callback.onConnected(device);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    callback.onDisconnected(device);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BluetoothGattService s = g.getService(WEIGHT_SERVICE);
                BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(WEIGHT_MEASUREMENT);
                if (c == null) {
                    callback.onCompete(4);
                    return;
                }
                g.setCharacteristicNotification(c, true);
                BluetoothGattDescriptor d = c.getDescriptor(CCCD);
                if (d != null) {
                    d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    g.writeDescriptor(d);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                byte[] v = c.getValue();
                if (v == null || v.length < 3) {
                    return;
                }
                int raw = (v[1] & 0xFF) | (v[2] & 0xFF) << 8;
                float kg = (v[0] & 1) == 0 ? raw * 0.005f : raw * 0.01f * 0.45359237f;
                QNData data = new QNData();
                data.getAll().add(new QNItemData(2, kg));
                if (height > 0) {
                    data.getAll().add(new QNItemData(3, kg / (height / 100f * height / 100f)));
                }
                callback.onReceivedData(device, data);
            }
        });
        gatts.put(device.getMac(), gatt);
    }

    public void disconnectDevice(String mac) {
        BluetoothGatt g = gatts.remove(mac);
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    public void disconnectAll() {
        for (String mac : new java.util.ArrayList<String>(gatts.keySet())) {
            disconnectDevice(mac);
        }
    }
}
