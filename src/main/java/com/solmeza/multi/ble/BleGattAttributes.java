/*
 * Builds full 128-bit UUIDs from 16-bit short ids on the Bluetooth base UUID and finds them in the
 * service ProtocolUtils.RX_SERVICE_UUID. Lookups return null when the gatt, service or
 * characteristic is missing. Switching notifications needs two steps in order: first the local
 * setCharacteristicNotification, then a write of the peer's client configuration descriptor.
 */
package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.UUID;

/** The band's GATT layout: in service 0x0AF0, a write and a notify characteristic per channel. */
public class BleGattAttributes {
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which switches a
     * peer's notifications on or off.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = uuid(0x2902);
    public static final UUID WRITE_UUID_NORMAL = uuid(0x0AF6);
    public static final UUID NOTIFY_UUID_NORMAL = uuid(0x0AF7);
    public static final UUID WRITE_UUID_HEALTH = uuid(0x0AF1);
    public static final UUID NOTIFY_UUID_HEALTH = uuid(0x0AF2);

    private static UUID uuid(int shortUuid) {
        // %08x pads the short id to eight lowercase hex digits, so 0x0AF6 becomes
        // 00000af6-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(ProtocolUtils.RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public static BluetoothGattCharacteristic getNormalWriteCharacteristic(BluetoothGatt gatt) {
        return characteristic(gatt, WRITE_UUID_NORMAL);
    }

    public static BluetoothGattCharacteristic getHealthWriteCharacteristic(BluetoothGatt gatt) {
        return characteristic(gatt, WRITE_UUID_HEALTH);
    }

    public static boolean enablePeerDeviceNotifyNormal(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, characteristic(gatt, NOTIFY_UUID_NORMAL), enable);
    }

    public static boolean enablePeerDeviceNotifyHealth(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, characteristic(gatt, NOTIFY_UUID_HEALTH), enable);
    }

    /** Turns notifications on locally and writes the client configuration descriptor. */
    private static boolean enableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean enable) {
        // A null gatt already yields a null characteristic, so gatt is non-null past this check.
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        // The local notification state has already been changed when a peer without the descriptor
        // makes this return false.
        if (d == null) {
            return false;
        }
        d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // True only means the write was started; its outcome arrives later through the gatt
        // callback.
        return gatt.writeDescriptor(d);
    }
}
