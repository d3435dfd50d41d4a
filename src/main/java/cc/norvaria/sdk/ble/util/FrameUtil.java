package cc.norvaria.sdk.ble.util;

/**
 * The last byte of every frame is the low byte of the sum of the bytes before it. Builders call
 * checksum while that slot is still 0.
 */
public class FrameUtil {
    public static byte checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }

    public static boolean verify(byte[] data) {
        return data != null && data.length > 1 && checksum(data) == data[data.length - 1];
    }
}
