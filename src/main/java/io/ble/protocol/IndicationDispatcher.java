/*
 * Routes data arriving from the ring into callback events, follow-up commands or input for a
 * BigDataReceiver. Indications carry an opcode in byte 0 and a result code in byte 2;
 * notifications carry a type in byte 0. A step counter drives connection setup: a bind response
 * moves it to step one, which creates a PollScheduler and queues the device-info read. The
 * device-info result queues the time sync, the time response asks the callback for user info, and
 * the 0xE3 response reports idle. A sync session created by a successful 0xEB response takes later
 * big-data packets until another 0xEB replaces or clears it.
 */
package io.ble.protocol;

import android.bluetooth.BluetoothGattCharacteristic;

import io.ble.protocol.model.LiveData;

import java.util.HashMap;

/**
 * Handles the characteristic indications (responses) and notifications from the ring
 */
class IndicationDispatcher {
    private static final String tag = IndicationDispatcher.class.getSimpleName();
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;
    private static final int STEP_FOUR = 4;
    private static final int STEP_FIVE = 5;

    /**
     * Counts setup steps; it only increases, and calls beyond step five do nothing.
     */
    private int step = 0;
    private CommandSender commandSender; // for responses that require sending a command
    private BleCallback callback; // for most responses, passes the result on
    private PollScheduler handshake;
    private BigDataReceiver syncSession;

    IndicationDispatcher(CommandSender commandSender, BleCallback callback) {
        this.commandSender = commandSender;
        this.callback = callback;
    }

    /**
     * Handle indication responses
     * @param response indicated value
     */
    void onIndicate(BluetoothGattCharacteristic response) {
        byte[] rawValue = response.getValue();
        // Three bytes are needed to read the opcode and result code; shorter frames are dropped
        // silently.
        if (rawValue == null || rawValue.length < 3) {
            return;
        }
        Logger.logDebug(tag, "onIndicate <- " + ByteUtils.bytesToHex(rawValue));
        int[] ints = ByteUtils.bytesToUnsignedInts(rawValue);
        final int opCode = ints[0];
        final int rspCode = ints[2];
        switch (opCode) {
            case 0xB0:
                /* Bind response */
                if (rspCode != 0 || ints.length < 4) {
                    return;
                }
                // Byte 3 of a successful bind response: 1 and 0 both advance setup, 0 carrying a
                // token in bytes 4 to 9, while 2 is passed on as onKnockDevice.
                switch (ints[3]) {
                    case 1:
                        advanceStep();
                        break;
                    case 0:
                        /* Token received */
                        if (ints.length < 10) {
                            break;
                        }
                        // The six token values become decimals joined by commas, e.g.
                        // "12,34,56,78,90,255", the form ByteUtils.csvToBytes and
                        // KeyGenerator.keyFromList parse.
                        String tokenCode = ByteUtils.joinInts(new int[] {ints[4], ints[5], ints[6], ints[7], ints[8], ints[9]}, ",");
                        callback.onTokenReceived(tokenCode);
                        advanceStep();
                        break;
                    case 2:
                        callback.onKnockDevice();
                        break;
                    default:
                        break;
                }
                break;
            case 0xD0:
                callback.onOperationStatus(rspCode);
                break;
            case 0xE0:
                if (rspCode == 0 && ints.length >= 7) {
                    // Device time is big-endian seconds in bytes 3 to 6 and is only logged; the
                    // step advances even on a failure code or a short frame.
                    long unixTime = (((long) ints[3]) << 24 | ((ints[4]) << 16) | ((ints[5]) << 8) | ints[6]);
                    Logger.logDebug(tag, "respond time: " + ByteUtils.formatTime(unixTime));
                }
                advanceStep();
                break;
            case 0xE3:
                advanceStep();
                break;
            case 0xEB:
                /* Monitor data sync response */
                callback.onOperationStatus(rspCode);
                if (rspCode == ProtocolCodes.resultOk) {
                    // prepare for big data sync receiver
                    syncSession = new BigDataReceiver(new BigDataReceiver.ReceiveListener() {
                        @Override
                        public void onStatus(byte[] status) {
                        }

                        @Override
                        public void onAck(byte[] ackBytes) {
                            // ack
                            commandSender.sendBigDataPack(ackBytes);
                        }

                        @Override
                        public void onProgress(int progress) {
                            // sync progress
                            callback.onSyncingDataProgress(progress);
                        }

                        @Override
                        public void onTransferComplete() {
                            commandSender.syncMonitorData();
                        }

                        @Override
                        public void onEvent(byte[] payload) {
                            callback.onSyncMonitorDataComplete(payload);
                        }
                    });
                    // The whole response is handed over so the receiver can read the transfer
                    // header from it.
                    syncSession.parseHeader(ints);

                } else {
                    // Without a session, later 0xEF and 0xF1 packets and unrecognized
                    // notifications are ignored.
                    syncSession = null;
                    if (rspCode == 2) {
                        /* No data to sync */
                        Logger.logDebug(tag, "Trans permission [no], no data.");
                        if (ints.length > 5 && ints[5] != 0x00 && ints[5] != 0xF1) {
                            int errorType = ints[5];
                        }
                    }
                }
                break;
            case 0xED:
                callback.onOperationStatus(rspCode);
                break;
            case 0xEF:
            case 0xF1:
                // big data packets, handled by the current sync session
                if (syncSession == null) return;
                syncSession.handlePacket(ints);
                break;
            default:
                break;
        }
    }

    /**
     * Handle notified messages from ring
     * @param response notified message
     */
    void onNotify(BluetoothGattCharacteristic response) {
        byte[] bytes = response.getValue();
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int ptc = bytes[0] & 0xFF;
        switch (ptc) {
            case 0xD2:
                // ring reports its battery info when battery changed
                if (bytes.length < 5) {
                    break;
                }
                byte bat;
                byte level;
                bat = bytes[3];
                level = bytes[4];
                callback.onBatteryChanged(bat, level);
                break;
            case 0xE9:
                // ring reports its step count
                if (bytes.length < 5) {
                    break;
                }
                // The step count is big-endian in bytes 3 and 4, e.g. 0x01 0x2C gives 300.
                int step = (bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF);
                Logger.logDebug(tag, "notify steps: " + step);
                break;
            case 0xED:
                // ring notifies its live data
                if (bytes.length < 6) {
                    break;
                }
                // Three values from bytes 3 to 5, each masked to 0..255.
                LiveData d = new LiveData(bytes[3] & 0xFF, bytes[4] & 0xFF, bytes[5] & 0xFF);
                callback.onLiveDataReceived(d);
                break;
            default:
                // other data goes to the current sync session
                if (syncSession == null) return;
                syncSession.storeChunk(bytes);
                break;
        }
    }

    /**
     * Parse the device information
     * @param response device information characteristic
     */
    HashMap<String, String> readDeviceInfo(final BluetoothGattCharacteristic response) {
        // Advancing before parsing moves setup from step two to three, which queues the time sync.
        advanceStep();
        byte[] sourceBytes = response.getValue();
        return ResponseParser.parseDeviceInfo(ByteUtils.bytesToUnsignedInts(sourceBytes));
    }

    /**
     * Stop the heartbeat/poll scheduler
     */
    void cancelHandshake() {
        if (handshake != null) {
            // Clearing the reference makes a second call do nothing.
            handshake.cancel();
            handshake = null;
        }
    }

    /**
     * Advances the connection setup sequence by one step
     */
    void advanceStep() {
        step++;
        switch (step) {
            case STEP_TWO:
                commandSender.readDeviceInfo();
                break;
            case STEP_THREE:
                commandSender.setTime();
                break;
            case STEP_FOUR:
                callback.onSetUserInfo();
                break;
            case STEP_FIVE:
                callback.onIdle();
                break;
            case STEP_ONE:
                // The scheduler's heartbeat and poll callbacks queue a heartbeat packet and an
                // RSSI read.
                handshake = new PollScheduler(new PollScheduler.PollListener() {
                    @Override
                    public void onHeartbeat() {
                        commandSender.sendHeartBeat();
                    }

                    @Override
                    public void onPoll() {
                        commandSender.readRssi();
                    }
                });
                // The immediate recursive call moves step one straight into step two, queuing the
                // device-info read.
                advanceStep();
                break;
            default:
                break;
        }
    }
}
