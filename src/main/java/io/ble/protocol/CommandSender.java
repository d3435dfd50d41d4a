/*
 * Serializes outgoing BLE operations for one GATT connection. Public methods build a packet with
 * CommandPacket, log it and queue it, and a single queue with a busy flag lets only one operation
 * be scheduled at a time. Each operation taken from the queue runs on its own Timer thread 400 ms
 * later and performs one write or read. It then clears the busy flag and takes the next entry at
 * once, so commands go out about 400 ms apart rather than waiting for GATT callbacks. The static
 * helpers turn notifications or indications on and off through a characteristic's client
 * configuration descriptor.
 */
package io.ble.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sends commands to device
 *
 */
class CommandSender {
    private static final String logTag = "MegaCmdApiManager";
    /**
     * Operation kinds stored in QueuedCommand.type and dispatched inside processNextCommand.
     */
    private static final int OP_WRITE_RESPONSE = 0;
    private static final int OP_WRITE_NO_RESPONSE = 1;
    private static final int OP_RESERVED = 2;
    private static final int OP_READ_CHARACTERISTIC = 3;
    private static final int OP_READ_RSSI = 4;

    /**
     * Guarded by this object's monitor; true from the moment a command is taken until its GATT
     * call has been issued.
     */
    private boolean isBusy;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeResponseCharacteristic;
    private BluetoothGattCharacteristic writeNoResponseCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic indicateCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * A concurrent queue, yet every add and poll also happens inside synchronized methods.
     */
    private ConcurrentLinkedQueue<QueuedCommand> commandQueue = new ConcurrentLinkedQueue<>();

    /**
     * Construct the command sender with its gatt and characteristics.
     * @param g bluetooth gatt
     * @param notify notification char
     * @param indicate indication char
     * @param read read char
     * @param w0 write response char
     * @param w1 write no response char
     */
    CommandSender(BluetoothGatt g,
                   BluetoothGattCharacteristic notify,
                   BluetoothGattCharacteristic indicate,
                   BluetoothGattCharacteristic read,
                   BluetoothGattCharacteristic w0,
                   BluetoothGattCharacteristic w1) {
        this.gatt = g;
        this.notifyCharacteristic = notify;
        this.indicateCharacteristic = indicate;
        this.readCharacteristic = read;
        this.writeResponseCharacteristic = w0;
        this.writeNoResponseCharacteristic = w1;
    }

    /**
     * Bind without token
     * @param uid user id
     * @param apiKey API key
     */
    void bindWithoutToken(String uid, String apiKey) {
        byte[] packet = CommandPacket.buildBind(uid, apiKey);
        Logger.logDebug(logTag, "[cmd] bindWithoutToken -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Bind with token
     * @param token bind token
     * @param apiKey API key
     */
    void bindWithToken(String token, String apiKey) {
        byte[] packet = CommandPacket.buildBindWithToken(token, apiKey);
        Logger.logDebug(logTag, "[cmd] bindWithToken -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Set device current time
     */
    void setTime() {
        byte[] packet = CommandPacket.buildTimeSync();
        Logger.logDebug(logTag, "[cmd] setTime -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Set personal information to device.
     * @param height height
     * @param weight weight
     * @param sex sex
     * @param age age
     * @param step step length
     */
    void setUserInfo(final byte height, final byte weight, final byte sex, final byte age, final byte step) {
        byte[] packet = CommandPacket.buildUserInfo(height, weight, sex, age, step);
        Logger.logDebug(logTag, "[cmd] setUserInfo -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Send heartbeat packet
     */
    void sendHeartBeat() {
        byte[] packet = CommandPacket.buildInitPacket();
        Logger.logDebug(logTag, "[cmd] sendHeartBeat -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Queue an RSSI read
     */
    void readRssi() {
        Logger.logDebug(logTag, "[cmd] read rssi -> []");
        // The RSSI read goes through the same queue, so it is issued in turn with the writes
        // rather than alongside them.
        enqueueRssiRead();
    }

    /**
     * Decides whether ring send live data
     * @param enable on/off
     */
    void toggleLiveData(boolean enable) {
        byte[] packet = CommandPacket.buildNegatedFlag(enable);
        Logger.logDebug(logTag, "[cmd] toggleLiveData " + enable + " -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Read information with the read characteristic
     */
    void readDeviceInfo() {
        Logger.logDebug(logTag, "[cmd] read device info -> []");
        enqueueDeviceInfoRead();
    }

    /**
     * Toggle monitoring
     * @param start on/off
     */
    void toggleMonitor(boolean start) {
        byte[] packet = CommandPacket.buildFlag(start);
        Logger.logDebug(logTag, "[cmd] toggleMonitor " + start + " -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Synchronize monitor data
     */
    void syncMonitorData() {
        byte[] packet = CommandPacket.buildStopAction();
        Logger.logDebug(logTag, "[cmd] syncMonitorData -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Synchronize daily data
     */
    void syncDailyData() {
        byte[] packet = CommandPacket.buildStartAction();
        Logger.logDebug(logTag, "[cmd] syncDailyData -> " + ByteUtils.bytesToHex(packet));
        enqueueCommand(packet);
    }

    /**
     * Primary request packet
     */
    void sendPrimaryRequest() {
        byte[] packet = CommandPacket.buildQueryBattery();
        // Unlike most senders, this one and sendSecondaryRequest do not log the packet.
        enqueueCommand(packet);
    }

    /**
     * Secondary request packet
     */
    void sendSecondaryRequest() {
        byte[] packet = CommandPacket.buildQueryVersion();
        enqueueCommand(packet);
    }

    /**
     * Reply ring with a pack while syncing big data
     * @param ack reply packet
     */
    void sendBigDataPack(byte[] ack) {
        Logger.logDebug(logTag, "[cmd] big data reportPack -> " + ByteUtils.bytesToHex(ack));
        // The ack bytes arrive ready to send and go through the ordinary write-with-response
        // queue.
        enqueueCommand(ack);
    }

    private void writeWithResponse(byte[] data) {
        writeResponseCharacteristic.setValue(data);
        writeResponseCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The return value of writeCharacteristic is not checked; the queue advances either way.
        gatt.writeCharacteristic(writeResponseCharacteristic);
        // Runs on the Timer thread right after the write is issued, which frees the queue for the
        // next command.
        onCommandFinished();
    }

    private void writeWithoutResponse(byte[] data) {
        writeNoResponseCharacteristic.setValue(data);
        writeNoResponseCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        gatt.writeCharacteristic(writeNoResponseCharacteristic);
        onCommandFinished();
    }

    static boolean enableNotification(BluetoothGatt g,
                                      BluetoothGattCharacteristic characteristic) {
        if (g == null) {
            return false;
        }
        // Local delivery is switched on first; the device starts sending only after the descriptor
        // write below takes effect.
        if (!g.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(BleConstants.CLIENT_CONFIG_UUID);
        if (clientConfig == null) {
            return false;
        }
        // Notify wins when a characteristic supports both; one with neither property is rejected
        // with false.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            return false;
        }
        // The result says whether the descriptor write was started, not whether the device
        // accepted it.
        return g.writeDescriptor(clientConfig);
    }

    static boolean disableNotification(BluetoothGatt g,
                                       BluetoothGattCharacteristic characteristic) {
        if (g == null) {
            return false;
        }
        if (!g.setCharacteristicNotification(characteristic, false)) {
            return false;
        }
        final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(BleConstants.CLIENT_CONFIG_UUID);
        if (clientConfig == null) {
            return false;
        }
        // Unlike enabling, no property bits are checked; the same disable value serves notify and
        // indicate.
        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return g.writeDescriptor(clientConfig);
    }

    private void readCharacteristicValue() {
        gatt.readCharacteristic(readCharacteristic);
        onCommandFinished();
    }

    private void readRssiValue() {
        gatt.readRemoteRssi();
        onCommandFinished();
    }

    private void enqueueCommand(byte[] data) {
        // Every public command in this class is sent through the with-response characteristic.
        QueuedCommand command = new QueuedCommand(data, OP_WRITE_RESPONSE);
        enqueue(command);
    }

    private void enqueueBigData(byte[] data) {
        QueuedCommand command = new QueuedCommand(data, OP_WRITE_NO_RESPONSE);
        enqueue(command);
    }

    private void enqueueDeviceInfoRead() {
        // Reads carry no payload, so data is null.
        QueuedCommand command = new QueuedCommand(null, OP_READ_CHARACTERISTIC);
        enqueue(command);
    }

    private void enqueueRssiRead() {
        QueuedCommand command = new QueuedCommand(null, OP_READ_RSSI);
        enqueue(command);
    }

    private synchronized void enqueue(QueuedCommand command) {
        commandQueue.add(command);
        // Starting work only when idle stops a second Timer from being scheduled while one is
        // pending; otherwise the command waits until onCommandFinished drains it.
        if (!isBusy) {
            processNextCommand();
        }
    }

    private synchronized void onCommandFinished() {
        // The flag must be cleared before processNextCommand, because that method returns at once
        // while busy.
        isBusy = false;
        processNextCommand();
    }

    private synchronized void processNextCommand() {
        if (isBusy) return;
        // An empty queue leaves isBusy false, so the next enqueue starts processing directly.
        final QueuedCommand command = commandQueue.poll();
        if (command == null) {
            Logger.logDebug(logTag, "Commands Empty");
            return;
        }
        isBusy = true;
        // A fresh Timer for each command; cancelling it inside run ends its background thread
        // after the single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                switch (command.type) {
                    case OP_WRITE_RESPONSE:
                        writeWithResponse(command.data);
                        break;
                    case OP_WRITE_NO_RESPONSE:
                        writeWithoutResponse(command.data);
                        break;
                    case OP_READ_CHARACTERISTIC:
                        readCharacteristicValue();
                        break;
                    case OP_READ_RSSI:
                        readRssiValue();
                        break;
                    default:
                        break;
                }
            }
        }, 400);
    }

    /**
     * Pairs a payload with one of the OP_ codes; data is null for characteristic and RSSI reads.
     */
    class QueuedCommand {
        public byte[] data;
        public int type;
        QueuedCommand(byte[] data, int type) {
            this.data = data;
            this.type = type;
        }
    }
}
