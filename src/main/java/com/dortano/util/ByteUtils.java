package com.dortano.util;

/** Byte helpers of the SN frames. */
public class ByteUtils {

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X ", b & 0xff));
            }
        }
        return sb.toString().trim();
    }

    /** The 8-bit sum of length bytes from offset. */
    public static byte checksum(byte[] data, int offset, int length) {
        byte sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i];
        }
        return sum;
    }

    /** A measured value sent as two bytes, high first, in tenths: 0x00 0x38 is 5.6. */
    public static float toMeasuredValue(int high, int low) {
        return (((high & 0xff) << 8) | (low & 0xff)) / 10f;
    }
}
