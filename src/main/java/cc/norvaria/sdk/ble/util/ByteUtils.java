package cc.norvaria.sdk.ble.util;

/**
 * Little-endian conversions of the garment protocol: toBytes gives {low, high}.
 */
public class ByteUtils {
    public static byte[] toBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short bytesToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) | (bytes[1] << 8));
    }
}
