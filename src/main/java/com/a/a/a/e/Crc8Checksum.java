/*
 * Computes a reflected CRC-8 with polynomial 0x8C and start value 0 behind the Checksum interface;
 * a 256-entry table built once at class load makes each byte a single lookup.
 */
package com.a.a.a.e;

import java.util.zip.Checksum;

public class Crc8Checksum implements Checksum {


    public void updateBytes(byte[] messages) {
        update(messages, 0, messages.length);

    }

    private static final short[] CRC_TABLE = new short[256];

    static {
        for (int i = 0; i < 256; i++) {
            int entry = i;
            for (int j = 0; j < 8; j++) {
                if ((entry & 1) != 0) {
                    entry = ((entry >>> 1) ^ 0x8c);
                } else {
                    entry = (entry >>> 1);
                }
            }
            // Entry 1 works out to 0x5E after eight shift steps.
            CRC_TABLE[i] = (short) entry;
        }
    }

    private final short initialValue;
    private short crc;

    public Crc8Checksum() {
        initialValue = 0;
        crc = 0;
    }

    public long getValue() {
        return (long) crc & 0xff;
    }

    public void reset() {
        crc = initialValue;
    }

    public void update(int b) {
        update(new byte[]{(byte) b}, 0, 1);
    }

    public void update(byte[] buff, int off, int len) {
        for (int i = 0; i < len; i++) {
            byte data = buff[off + i];
            // Only the low byte of crc feeds the index and the result, so from 0 a single byte
            // 0x01 yields 0x5E.
            crc = (short) (CRC_TABLE[0x00FF & (data ^ crc)] ^ (crc << 8));
        }
    }
}
