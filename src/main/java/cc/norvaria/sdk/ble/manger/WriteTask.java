/*
 * Runs one queued BleCommand against the current gatt. Type 1 writes the command data to
 * writeChar, type 5 writes the command's descriptor, and type 7 writes text to cmdChar.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import cc.norvaria.sdk.ble.util.BleCommand;

/**
 * Carries out one queued command on the manager's executor (types as in BleCommand).
 */
final class WriteTask implements Runnable {
    private final BleGattManager manager;
    private final BleCommand command;

    WriteTask(BleGattManager manager, BleCommand command) {
        this.manager = manager;
        this.command = command;
    }

    /**
     * Returns false when the characteristic was never found. Writes use the default type, which
     * asks the device for a write response.
     */
    private static boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] data) {
        if (ch == null) return false;
        ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        ch.setValue(data);
        return gatt.writeCharacteristic(ch);
    }

    @Override
    public void run() {
        BluetoothGatt gatt = manager.gatt;
        if (gatt == null) {
            // With no gatt, the task returns without clearing busy.
            return;
        }
        boolean started;
        switch (command.type) {
            case 1:
                manager.currentCommand = command;
                started = write(gatt, manager.writeChar, command.data);
                break;
            case 5:
                started = gatt.writeDescriptor(command.descriptor);
                break;
            case 7:
                started = write(gatt, manager.cmdChar, command.data);
                break;
            default:
                started = false;
        }
        // If nothing was started, no GattCallback completion will arrive, so busy is cleared here
        // instead of waiting for PollThread's timeout.
        if (!started) {
            manager.clearBusy();
        }
    }
}
