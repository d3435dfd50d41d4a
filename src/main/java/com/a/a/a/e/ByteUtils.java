/*
 * Static helpers that convert between bytes, unsigned chars, 4-bit nibbles and hex text, plus
 * UTF-8 encoding and a byte filler; no method keeps state.
 */
package com.a.a.a.e;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    /**
     * Both inputs must be 0..15 or a RuntimeException is thrown; high 10 and low 3 give 0xA3,
     * which is -93 as a signed byte.
     */
    public static byte combineNibbles(byte high, byte low) {
        if (high < 0 || high > 15 || low < 0 || low > 15) {
            throw new RuntimeException("Out of Boundary");
        }
        return (byte) (high << 4 | low);
    }

    /**
     * 将字符转为byte
     */
    public static byte charToByte(char c) {
        // Only chars up to 0xFF fit; the cast keeps the low 8 bits, so 0xE9 becomes byte -23.
        if (c > '\u00ff') {
            throw new RuntimeException("Out of Boundary");
        }
        return (byte) c;
    }

    public static char byteToChar(byte b) {
        // Masking reads the byte as unsigned, so byte -1 becomes char 0xFF.
        return (char) (b & 0xff);
    }

    /**
     * 将byte转为16进制的String
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (int i = 0; i < b.length; i++) {

            int value = b[i] & 0XFF;
            tmp = Integer.toHexString(value);
            // Pads each byte to two digits, so {0x0F, 0xA0} gives "0fa0".
            if (value < 16) {
                tmp = "0" + tmp;
            }
            System.out.println(tmp);
            sb.append(tmp);
        }

        return sb.toString();
    }

    /**
     * 截段
     */
    public static String toHexString(byte[] b, int off, int len) {

        byte[] strByte = new byte[len];
        // Copies len bytes starting at off; if off plus len runs past the array,
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < len; i++) {

            strByte[i] = b[i + off];
        }
        return toHexString(strByte);
    }

    /**
     * 把字符串转为UTF-8的字节数组
     */
    public static byte[] stringToUtf8Bytes(String source) {
        try {
            return source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("the charset is invalid");
        }
    }

    public static char combineChars(byte high, byte low) {
        // High 0x12 and low 0x34 give char 0x1234; each byte is read unsigned first, so sign bits
        // do not spill.
        return (char) (byteToChar(high) << 8 | byteToChar(low));
    }

    public static String byteToHexString(byte b) {
        // Not padded: byte 0x05 gives "5" and byte -1 gives "ff".
        return Integer.toHexString(byteToChar(b));
    }

    public static String charToHexString(char c) {
        return Integer.toHexString(c);
    }

    public static byte[] charToNibbles(char c) {
        if (c < '\0' || c > '\u00ff') {
            throw new RuntimeException("Out of Boundary");
        }
        byte highNibble;
        byte lowNibble;
        String hex = Integer.toHexString(c);
        // 'A' is "41" and gives {4, 1}; 0x0A has the single digit "a" and gives {0, 10}.
        if (hex.length() > 1) {
            highNibble = (byte) Integer.parseInt(hex.substring(0, 1), 16);
            lowNibble = (byte) Integer.parseInt(hex.substring(1, 2), 16);
        } else {
            highNibble = 0;
            lowNibble = (byte) Integer.parseInt(hex.substring(0, 1), 16);
        }
        return new byte[]{highNibble, lowNibble};
    }

    /**
     * 全部填充1
     */
    public static byte[] filledBytes(char len) {
        byte result[] = new byte[len];
        for (int i = 0; i < len; i++) {
            // Stores the character '1', byte value 0x31, not the number 1.
            result[i] = '1';
        }
        return result;
    }
}
