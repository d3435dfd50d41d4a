/*
 * Turns bytes into lowercase two-digit hex text, and strings into bytes in a named charset.
 */
package com.solmeza.multi.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** Byte arrays to hex text and strings to bytes. */
public class ByteDataConvertUtil {

    public static String bytesToHexString(byte[] src) {
        // A null array gives null rather than an empty string.
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF makes the byte unsigned, so every byte gives exactly two
            // characters; the bytes 0x0A and -1 give "0aff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static String[] bytesToHexStrings(byte[] src) {
        String[] out = new String[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = String.format("%02x", src[i] & 0xFF);
        }
        return out;
    }

    /** JSON text as the native library takes it: UTF-8 bytes. */
    public static byte[] getJsonByte(String json) {
        return json.getBytes(Charset.forName("UTF-8"));
    }

    public static byte[] StringToByte(String str, String charset) {
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset instead of
            // throwing.
            return str.getBytes();
        }
    }
}
