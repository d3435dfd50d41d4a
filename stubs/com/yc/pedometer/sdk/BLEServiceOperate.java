/*
 * Holds one shared instance, bound to the application context, with the service whose GATT handle
 * and ICallback it uses; results reach the app only once setICallback was called on that service.
 * Each scan or connect replaces the stored scan callback, and a connect scan ignores hits once a
 * newer scan took its place, so only the latest address is joined, with autoConnect off.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Stand-in for the UTE wristband SDK (com.yc.pedometer, a vendor jar not served by a registry). Plain stand-in
 * for a device SDK: scans with the phone's adapter; connect(mac) scans for that address and connects to the
 * band over GATT, reporting OnResult 20 when connected, 6 when its services are found and 19 when
 * the link drops.
 */
public class BLEServiceOperate {
    private static BLEServiceOperate instance;
    private final Context context;
    private final BluetoothLeService service = new BluetoothLeService();
    private DeviceScanInterfacer scanListener;
    private ServiceStatusCallback statusCallback;
    private BluetoothAdapter.LeScanCallback scan;

    private BLEServiceOperate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context);
        }
        return instance;
    }

    public boolean isSupportBle4_0() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public void setDeviceScanListener(DeviceScanInterfacer l) {
        scanListener = l;
    }

    public void setServiceStatusCallback(ServiceStatusCallback cb) {
        statusCallback = cb;
    }

    public BluetoothLeService getBleService() {
        return service;
    }

    @SuppressWarnings("deprecation")
    public void startLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] record) {
                if (scanListener != null) {
                    scanListener.LeScanCallback(device, rssi);
                }
            }
        };
        adapter.startLeScan(scan);
    }

    @SuppressWarnings("deprecation")
    public void stopLeScan() {
        if (scan != null && BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scan);
        }
        scan = null;
    }

    @SuppressWarnings("deprecation")
    public boolean connect(final String mac) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        disConnect();
        stopLeScan();
        scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] record) {
                if (scan == this && mac.equalsIgnoreCase(device.getAddress())) {
                    stopLeScan();
                    connect(device);
                }
            }
        };
        return adapter.startLeScan(scan);
    }

    private void connect(BluetoothDevice device) {
        service.gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    result(true, 20);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    result(false, 19);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                result(status == BluetoothGatt.GATT_SUCCESS, 6);
            }
        });
    }

    public void disConnect() {
        if (service.gatt != null) {
            service.gatt.disconnect();
            service.gatt.close();
            service.gatt = null;
        }
    }

    void result(boolean ok, int code) {
        if (service.callback != null) {
            service.callback.OnResult(ok, code);
        }
    }
}
