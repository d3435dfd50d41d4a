package cc.norvaria.sdk.ble.util;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * One queued GATT operation of BleGattManager: type 1 writes data to the write characteristic, 5 writes
 * the descriptor, 7 writes data to the text-command characteristic.
 */
public class BleCommand {
    public int type;
    public byte[] data;
    public BluetoothGattDescriptor descriptor;
}
