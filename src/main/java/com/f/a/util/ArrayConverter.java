package com.f.a.util;

/**
 * Narrows the int series of a night's records to the element types the sleep algorithms take.
 */
public class ArrayConverter {

    public static char[] toCharArray(int[] values) {
        if (values == null) {
            return new char[0];
        }
        char[] out = new char[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (char) values[i];
        }
        return out;
    }

    public static byte[] toByteArray(int[] values) {
        if (values == null) {
            return new byte[0];
        }
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
