package com.wellarix.ble;

/**
 * Check byte of the thermometer's frames: the low byte of the sum of {@code length} bytes from
 * {@code offset}.
 */
public class CrcUtils {
    public static byte checksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }
}
