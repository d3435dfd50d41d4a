/*
 * Decodes raw BLE packets. parse stores the seconds from a 7-byte time packet in the shared
 * lastTimestamp as milliseconds, ignores header-C packets, and walks any other packet with
 * parseRecords into SensorRecords keyed by type byte. Each record's time is lastTimestamp plus its
 * own offset, so a time packet must be parsed before the records it dates; records parsed before
 * any time packet use 0 as base.
 */
package cc.norvaria.sdk.ble.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PacketParser {
    public static final int type1 = 1;
    public static final int type2 = 2;
    public static final int type3 = 3;
    public static final int type4 = 4;
    public static final int type5 = 5;
    public static final int type6 = 6;
    public static final int type7 = 7;
    public static final int type8 = 8;
    public static final int type9 = 9;
    public static final int type10 = 10;
    public static final int type11 = 11;
    public static final int type12 = 12;
    public static final int type13 = 13;
    public static final int type14 = 14;
    public static final int type15 = 15;
    public static final int type16 = 16;
    public static final int type238 = 0xee;
    public static final int type17 = 17;
    public static final int type18 = 18;
    public static final int flag1 = 1;
    public static final int flag2 = 2;
    public static final int flag7 = 7;
    /**
     * Payload length per record type, not counting the 3-byte type-and-offset header.
     */
    private static Map lengthsByType;
    /**
     * Shared base time in milliseconds, written by parse and updateTime and read by every record
     * built afterwards.
     */
    private static long lastTimestamp;

    static {
        lastTimestamp = 0;
        lengthsByType = new HashMap();
        lengthsByType.put(Integer.valueOf(1), Integer.valueOf(50));
        lengthsByType.put(Integer.valueOf(2), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(3), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(4), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(5), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(6), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(7), Integer.valueOf(15));
        lengthsByType.put(Integer.valueOf(8), Integer.valueOf(12));
        lengthsByType.put(Integer.valueOf(9), Integer.valueOf(16));
        lengthsByType.put(Integer.valueOf(10), Integer.valueOf(8));
        lengthsByType.put(Integer.valueOf(11), Integer.valueOf(4));
        lengthsByType.put(Integer.valueOf(12), Integer.valueOf(4));
        lengthsByType.put(Integer.valueOf(13), Integer.valueOf(4));
        lengthsByType.put(Integer.valueOf(14), Integer.valueOf(12));
        lengthsByType.put(Integer.valueOf(15), Integer.valueOf(4));
        lengthsByType.put(Integer.valueOf(16), Integer.valueOf(4));
        lengthsByType.put(Integer.valueOf(238), Integer.valueOf(1));
        lengthsByType.put(Integer.valueOf(17), Integer.valueOf(60));
        lengthsByType.put(Integer.valueOf(18), Integer.valueOf(48));
    }

    public static final int type24 = 24;
    public static final int type26 = 26;
    public static final int type28 = 28;
    public static final int type29 = 29;
    public static final int type30 = 30;

    /**
     * Returns -1 for an unknown type, which parseRecords treats as a byte to skip.
     */
    public static int lengthOfType(int type) {
        return !lengthsByType.containsKey(type) ? -1 : ((Integer) lengthsByType.get(type)).intValue();
    }

    public static int readInt(byte[] data, int offset) {
        if (data == null || data.length < offset + 4) {
            return 0;
        }
        int value = 0;
        // Little-endian: bytes {0x01, 0x02, 0x00, 0x00} give 513; a top byte of 0x80 or more gives
        // a negative int.
        for (int k = 0; k < 4; k++) {
            value += (data[offset + k] & 255) << (k * 8);
        }
        return value;
    }

    public static HashMap parse(byte[] data) {
        HashMap hashMap = null;
        // data must not be null: a null array fails both header checks and reaches parseRecords,
        // which reads its length.
        if (isHeaderA(data)) {
            // time packet: seconds in bytes 2..5, little-endian
            lastTimestamp = (((((data[2] & 255) + ((data[3] & 255) << 8)) + ((data[4] & 255) << 16)) + ((long) (data[5] & 255) << 24)));
            // The top byte is widened first, so a top byte of 0x80 or more stays positive.
            lastTimestamp *= 1000;
            new Date(lastTimestamp);
        } else if (!isHeaderC(data)) {
            hashMap = parseRecords(data, 1);
        }
        return hashMap;
    }

    public static short readShort(byte[] data, int offset) {
        if (data == null || data.length < offset + 2) {
            return (short) 0;
        }
        short s = (short) 0;
        for (int k = 0; k < 2; k++) {
            // Little-endian with 16-bit wraparound: {0xFF, 0xFF} gives -1 and {0x34, 0x12} gives
            // 0x1234.
            s = (short) (s + ((data[offset + k] & 255) << (k * 8)));
        }
        return s;
    }

    /**
     * Updates lastTimestamp from a time packet without parsing records; any other packet leaves it
     * unchanged.
     */
    public static void updateTime(byte[] data) {
        if (isHeaderA(data)) {
        // Bytes 2..5 of {.., .., 0x10, 0, 0, 0, ..} give 16 seconds, stored as 16000 ms on the
        // next line.
        lastTimestamp = (((((data[2] & 255) + ((data[3] & 255) << 8)) + ((data[4] & 255) << 16)) + ((long) (data[5] & 255) << 24)));
        lastTimestamp *= 1000;
        }
    }

    private static HashMap parseRecords(byte[] data, int i) {
        HashMap hashMap = new HashMap();
        int pos = 0;
        while (pos < data.length - 1) {
            int b = data[pos] & 255;
            // b is read unsigned, so a 0xee byte looks up 238.
            int lengthOfType = lengthOfType(b);
            int next;
            // Unknown types advance one byte, so filler between records is skipped.
            if (lengthOfType <= 0) {
                next = pos + 1;
            } else if (lengthOfType > data.length - pos - 3) {
                break;
            } else {
                int recordSize;
                switch (b) {
                    default:
                        SensorRecord sensorRecord = new SensorRecord(lastTimestamp, data, pos, lengthOfType, 1);
                        // A later record of the same type in one packet replaces the earlier one
                        // in the map.
                        hashMap.put(Integer.valueOf(b), sensorRecord);
                        recordSize = sensorRecord.size();
                        break;
                }
                next = pos + recordSize;
            }
            pos = next;
        }
        return hashMap;
    }

    public static boolean isLength7(byte[] data) {
        return data != null && 7 == data.length;
    }

    public static boolean isLength20(byte[] data) {
        return data != null && 20 == data.length;
    }

    /**
     * Time packet: exactly 7 bytes starting -48, -17; header C allows 7 or 20 bytes starting -48,
     * -18.
     */
    public static boolean isHeaderA(byte[] data) {
        return isLength7(data) && -48 == data[0] && -17 == data[1];
    }

    public static boolean isHeaderC(byte[] data) {
        return data != null && (7 == data.length || 20 == data.length) && -48 == data[0] && -18 == data[1];
    }

    /**
     * Header B needs 7 bytes starting -48, -33; parse does not test for it.
     */
    public static boolean isHeaderB(byte[] data) {
        return isLength7(data) && -48 == data[0] && -33 == data[1];
    }
}
