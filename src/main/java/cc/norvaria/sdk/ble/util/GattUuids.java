package cc.norvaria.sdk.ble.util;

import java.util.UUID;

/**
 * The garment's GATT layout as this SDK addresses it. A: frame stream (notify) and write channel;
 * B: command responses (indicate) and the length-value stream (notify); C: DFU/boot replies (notify)
 * and, on firmware that has it, the text-command channel.
 */
public class GattUuids {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_A = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID FRAME_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID SERVICE_B = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID RESPONSE_INDICATE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID LENGTH_VALUE_NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_C = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID TEXT_COMMAND = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
}
