/*
 * Byte conversion helpers: a little-endian float read, an uppercase hex string, and big-endian
 * conversion between an int and 4 bytes.
 */
package com.wellarix.ble;

public class ByteUtils {
    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

    public static float bytesToFloat(byte[] data, int offset) {
        // data[offset] is the lowest byte. Example: 00 00 80 3F gives 0x3F800000, which is 1.0f.
        int int32 = (int) (((long) (data[(offset + 0) + 0] & 255))
                | (((long) (data[(offset + 0) + 1] & 255)) << 8)
                | (((long) (data[(offset + 0) + 2] & 255)) << 16)
                | (((long) (data[(offset + 0) + 3] & 255)) << 24));
        return Float.intBitsToFloat(int32);
    }

    public static String bytesToHex(byte[] bytes) {

        byte[] aa = new byte[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {

            int aaIndex = i * 2;

            // Masking after the shift removes sign extension, so the byte 0xA5 gives "A5", high
            // nibble first.
            aa[aaIndex] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            aa[aaIndex + 1] = HEX_DIGITS[bytes[i] & 0xf];

        }
        String s = new String(aa);

        return s;

    }

    /*
     * int -- > byte  []
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    public static int bytesToInt(byte[] bytes) {

        int addr = 0;
        for (int i = 0; i < 4; i++) {
            // Reads exactly 4 bytes, most significant first; the shifted parts do not overlap.
            // Example: {0, 0, 1, 0x2C} gives 300.
            addr += (bytes[i] & 0xff) << (4 - 1 - i) * 8;
        }

        return addr;

    }
}
