/*
 * Builds outgoing command frames and validates incoming frames with CrcUtils.checksum. A command
 * frame is a code byte, a length byte, an optional payload and a checksum over all preceding
 * bytes. isValidFrame checks the checksum at the position given by the length byte.
 * isValidPartFrame checks a reassembled block whose data ends at a word-aligned 5AA5 marker
 * followed by a checksum byte.
 */
package com.wellarix.ble;

public class BleFrameCodec {

    /**
     * 构建命令帧
     * 格式: 命令码(1byte) + 长度(1byte) + 校验(1byte)
     */
    public static byte[] buildFrame(byte command) {
        byte[] frame = new byte[3];
        frame[0] = command;
        frame[1] = 0x01; // 长度
        frame[2] = CrcUtils.checksum(frame, 0, 2); // 校验
        return frame;
    }

    /**
     * 构建命令帧（带数据负载）
     * 格式: 命令码(1byte) + 数据长度(1byte) + 数据(nbyte) + 校验(1byte)
     */
    public static byte[] buildFrameWithPayload(byte command, byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = command;
        // Example: a 4-byte payload gives a length byte of 5 and a 7-byte frame.
        frame[1] = (byte) ((payload.length + 1) & (byte) 0xFF); // 长度 = 负载长度+1(校验位)
        for (int i = 0; i < payload.length; i++) {
            frame[i + 2] = payload[i];
        }
        frame[frame.length - 1] = CrcUtils.checksum(frame, 0, frame.length - 1); // 校验
        return frame;
    }

    /**
     * 从帧中逆序提取数据负载
     */
    public static byte[] extractPayload(byte[] frame) {
        // The length byte is signed and must be between 1 and frame.length - 1.
        if (frame == null || frame.length < 2 || frame[1] < 1 || frame[1] >= frame.length) {
            return new byte[0];
        }
        int payloadLen = frame[1] - 1;
        byte[] tempBytes = new byte[payloadLen];
        for (int i = 0; i < tempBytes.length; i++) {
            // The payload bytes are copied in reverse order. Example: a length byte of 5 gives 4
            // bytes, with result[0] = frame[5] and result[3] = frame[2].
            tempBytes[i] = frame[payloadLen + 1 - i];
        }
        return tempBytes;
    }

    /**
     * 校验帧
     */
    public static boolean isValidFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return false;
        }
        if (frame.length < 2) {
            return false;
        }
        int minLength = frame[1];
        // A negative length byte or a checksum position past the end is rejected. Example: a
        // length byte of 0x0B needs at least 13 bytes.
        if (minLength < 0 || minLength + 1 >= frame.length) {
            return false;
        }
        int checkValue = CrcUtils.checksum(frame, 0, minLength + 1);
        // The checksum of bytes 0 to minLength must equal the byte after them, and the top bit of
        // the first byte must be clear.
        if (checkValue == frame[minLength + 1] && (frame[0] & 0x80) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 校验分片帧
     */
    public static boolean isValidPartFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return false;
        }
        String hex = ByteUtils.bytesToHex(frame);
        int index = hex.indexOf("5AA5");
        // Skips matches that are not on a word boundary, as in BleDataParser.findEndMarker.
        while (index >= 0 && index % 4 != 0) {
            index = hex.indexOf("5AA5", index + 1);
        }
        if (index < 0) {
            return false;
        }
        // The checksum covers the data plus the marker and is compared with the next byte.
        // Example: a marker at hex index 28 is at byte 14, so bytes 0 to 15 are checked against
        // frame[16].
        byte[] tempBytes = new byte[index / 2 + 2];
        if (tempBytes.length >= frame.length) {
            return false;
        }
        for (int i = 0; i < tempBytes.length; i++) {
            tempBytes[i] = frame[i];
        }
        int checkValue = CrcUtils.checksum(tempBytes, 0, tempBytes.length);
        if (checkValue == frame[tempBytes.length]) {
            return true;
        }
        return false;
    }
}
