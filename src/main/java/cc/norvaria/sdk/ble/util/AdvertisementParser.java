package cc.norvaria.sdk.ble.util;

import java.util.Arrays;

/**
 * Replies of the garment: {@code B0 hi lo len payload.. cs} answers a read, {@code A0 hi lo status
 * value.. cs} acknowledges a write (status 0 = ok). Payloads start at byte 4.
 */
public class AdvertisementParser {
    private static final int BIND_LENGTH = 10;

    public static boolean isDataResponse(byte[] data) {
        return data != null && data.length >= 5 && data[0] == (byte) 0xb0;
    }

    public static boolean isAck(byte[] data) {
        return data != null && data.length >= 5 && data[0] == (byte) 0xa0;
    }

    public static boolean isCommand(byte[] data, short code) {
        byte[] bs = ByteUtils.toBytes(code);
        return data.length >= 3 && data[1] == bs[1] && data[2] == bs[0];
    }

    public static boolean isErrorAck(byte[] data) {
        return data[3] != 0;
    }

    public static boolean isLengthInvalid(byte[] data, byte length) {
        return data.length < length + 5;
    }

    /** The phone's clock, seconds little-endian, as the time frames of the garment carry it. */
    public static byte[] handshakeData() {
        int seconds = (int) (System.currentTimeMillis() / 1000);
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    /** The first ten bytes of the serial number. */
    public static byte[] buildBindData(byte[] sn) {
        return Arrays.copyOf(sn, BIND_LENGTH);
    }
}
