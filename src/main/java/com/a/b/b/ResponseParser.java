/*
 * Extracts a device id from a UDP reply: setData stores the buffer and received length, then parse
 * checks the first byte and hex-encodes part of the frame. One lazily created instance is shared,
 * and setData must come before each parse.
 */
package com.a.b.b;

final class ResponseParser {
    private static ResponseParser instance;
    private byte[] data;
    private int frameLength;

    private ResponseParser() {
    }

    static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    private String parseDeviceId(byte[] data) {
        // Replaces the stored buffer with the truncated copy.
        this.data = truncateFrame(data, frameLength);
        return toHexDeviceId(this.data);
    }

    private static String toHexDeviceId(byte[] data) {
        if (data != null && data.length > 0) {
            StringBuilder sb = new StringBuilder();
            // Skips the first three bytes, so AA 01 02 03 11 22 33 44 55 66 77 gives
            // "0311223344556677" and a frame of three bytes or fewer gives an empty string.
            for (int i = 3; i < data.length; i++) {
                String part = Integer.toHexString(data[i] & 0xFF);
                if (part.length() < 2) {
                    sb.append(0);
                }
                sb.append(part);
            }
            return sb.toString();
        }
        return null;
    }

    public static byte[] truncateFrame(byte frameData[], int dataLength) {
        // Keeps only the received bytes, at most 11. frameData must hold that many bytes or
        // arraycopy throws.
        byte[] frameReceived = new byte[Math.min(dataLength, 11)];
        System.arraycopy(frameData, 0, frameReceived, 0, frameReceived.length);
        return frameReceived;
    }

    private int detectType() {
        if (data == null) {
            return 0;
        }
        // Only a first byte of 0xAA is recognized; any other first byte yields 0, so parse returns
        // null.
        if ((byte) 0xAA == data[0]) {
            return 2;
        }
        return 0;
    }

    void setData(byte[] data, int length) {
        this.data = data;
        frameLength = length;
    }

    String parse() {
        switch (detectType()) {
            case 2:
            case 3:
                return parseDeviceId(data);
        }
        return null;
    }
}
