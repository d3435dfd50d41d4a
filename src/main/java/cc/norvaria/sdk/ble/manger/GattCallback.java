/*
 * Handles the GATT client events for one BleGattManager. On connect it discovers services, stores
 * the characteristics it needs on the manager, and turns on their notifications. It then sends
 * either the bind request or the handshake, depending on the manager's bonding flag, and starts
 * sending and polling. Later, incoming values are routed to a handler chosen by which stored
 * characteristic changed. Write and descriptor completions clear the manager's busy flag.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import cc.norvaria.sdk.ble.util.GattUuids;

/**
 * GATT events of BleGattManager: finds the characteristics (GattUuids), enables the three notify
 * channels, then binds (bond) or shakes hands (connect). Frames, length-values, replies and DFU
 * replies go to the manager's handlers by characteristic.
 */
final class GattCallback extends BluetoothGattCallback {
    private final BleGattManager manager;

    GattCallback(BleGattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && manager.gatt != null) {
            // Releases only if the manager still holds a gatt, so a disconnect after a release
            // does nothing more.
            manager.releaseGatt();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On a failed discovery nothing is enabled and no bind or handshake is sent; the link
        // stays open but idle.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        BleGattManager m = manager;
        m.serviceA = gatt.getService(GattUuids.SERVICE_A);
        m.serviceB = gatt.getService(GattUuids.SERVICE_B);
        m.serviceC = gatt.getService(GattUuids.SERVICE_C);
        // Services A and B are required. Service C is optional; without it, statusChar and cmdChar
        // are not assigned here.
        if (m.serviceA == null || m.serviceB == null) {
            return;
        }
        m.writeChar = m.serviceA.getCharacteristic(GattUuids.WRITE);
        m.notifyChar1 = m.serviceA.getCharacteristic(GattUuids.FRAME_NOTIFY);
        m.indicateChar = m.serviceB.getCharacteristic(GattUuids.RESPONSE_INDICATE);
        m.notifyChar2 = m.serviceB.getCharacteristic(GattUuids.LENGTH_VALUE_NOTIFY);
        if (m.serviceC != null) {
            m.statusChar = m.serviceC.getCharacteristic(GattUuids.DFU_NOTIFY);
            m.cmdChar = m.serviceC.getCharacteristic(GattUuids.TEXT_COMMAND);
        }
        m.enableNotification(true, gatt, m.notifyChar1);
        m.enableNotification(true, gatt, m.indicateChar);
        m.enableNotification(true, gatt, m.notifyChar2);
        m.enableNotification(true, gatt, m.statusChar);
        // The bonding flag chooses between a bind request and a handshake; both are followed by
        // sendNext and startPolling.
        if (m.bonding) {
            m.sendBindRequest();
        } else {
            m.sendHandshake();
        }
        m.sendNext();
        m.startPolling();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Characteristics are compared by object identity with the stored ones, so a change on any
        // other characteristic is ignored.
        if (characteristic == manager.notifyChar1) {
            manager.handleFrame(value);
        } else if (characteristic == manager.indicateChar) {
            manager.handleResponse(value);
        } else if (characteristic == manager.notifyChar2) {
            manager.handleLengthValue(value);
        } else if (characteristic == manager.statusChar) {
            manager.handleDfuResponse(value);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Text commands get no reply; writes of framed commands wait for their ack.
        if (characteristic == manager.cmdChar) {
            manager.clearBusy();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Busy is cleared whatever the status, so a failed descriptor write also frees the manager
        // for its next command.
        manager.clearBusy();
    }
}
