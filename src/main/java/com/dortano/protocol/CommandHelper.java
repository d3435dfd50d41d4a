package com.dortano.protocol;

import com.dortano.util.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Commands to the meter, framed 'S' 'N' LEN SEQ(2) CMD payload CHK (LEN counts itself, the
 * sequence, the command and the payload; CHK is the 8-bit sum from LEN on) and put into the
 * 10000-byte send ring that the send threads drain.
 */
public class CommandHelper {
    public static final byte[] buffer = new byte[10000];
    public static volatile int writeIndex = 0;
    public static volatile int readIndex = 0;
    private static int sequence = 0;

    public static void sendCommand(byte code) {
        send((byte) 0x09, new byte[]{code});
    }

    public static void clearHistory() {
        send((byte) 0x08, new byte[0]);
    }

    public static void requestResult() {
        send((byte) 0x04, new byte[0]);
    }

    public static void requestSyncData() {
        send((byte) 0x05, new byte[0]);
    }

    /** Year as years since 2000, month 1-12, day, hour, minute, second. */
    public static void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        send((byte) 0x06, new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)});
    }

    public static void sendShutdown() {
        send((byte) 0x0B, new byte[0]);
    }

    /** Tells the meter the synced record with this index arrived. */
    public static void acknowledgeMeasurement(int recordIndex) {
        send((byte) 0x0E, new byte[]{(byte) (recordIndex >> 8), (byte) recordIndex});
    }

    static synchronized void send(byte command, byte[] payload) {
        int seq = sequence++ & 0xffff;
        byte[] frame = new byte[7 + payload.length];
        frame[0] = 'S';
        frame[1] = 'N';
        frame[2] = (byte) (4 + payload.length);
        frame[3] = (byte) (seq >> 8);
        frame[4] = (byte) seq;
        frame[5] = command;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        frame[frame.length - 1] = ByteUtils.checksum(frame, 2, frame.length - 3);
        for (byte b : frame) {
            buffer[writeIndex] = b;
            writeIndex = (writeIndex + 1) % buffer.length;
        }
    }
}
