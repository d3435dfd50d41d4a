package com.bosma.blesdk.business;

/**
 * Stand-in for the Bosma BLE parser SDK (com.bosma.blesdk, a vendor jar not served by a registry): turns the
 * frames a Bosma thermometer or scale notifies into beans, and builds the frames to write back.
 *
 * Frame format (both directions), given and returned as lower-case hex without spaces:
 * <pre>
 *   A5 | cmd | n | payload[n] | sum      sum = (cmd + n + payload bytes) &amp; 0xFF
 * </pre>
 * Replies from the phone use cmd | 0x80. A frame that is short, lacks A5, or has a wrong sum is answered
 * with type 10001 and a message String. Commands of each device are listed on {@link TherParseHandle}
 * and {@link WeightParseHandle}.
 */
public class BleParseFactory {
    private static final TherParseHandle THER = new TherParseHandle();
    private static final WeightParseHandle WEIGHT = new WeightParseHandle();

    public static TherParseHandle getTherHandle() {
        return THER;
    }

    public static WeightParseHandle getHandle() {
        return WEIGHT;
    }

    /** Checks a frame; returns its bytes or null (the handle reports 10001). */
    static byte[] check(String hex) {
        if (hex == null || hex.length() < 8 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int v = Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16);
            if (v < 0) {
                return null;
            }
            b[i] = (byte) v;
        }
        int n = b[2] & 0xFF;
        if ((b[0] & 0xFF) != 0xA5 || b.length != n + 4) {
            return null;
        }
        return (sum(b, 1, n + 2) == (b[n + 3] & 0xFF)) ? b : null;
    }

    /** Builds a frame for {@code cmd} with {@code payload} as lower-case hex. */
    static String frame(int cmd, int... payload) {
        StringBuilder sb = new StringBuilder();
        int s = cmd + payload.length;
        sb.append(String.format("a5%02x%02x", cmd & 0xFF, payload.length));
        for (int p : payload) {
            sb.append(String.format("%02x", p & 0xFF));
            s += p & 0xFF;
        }
        return sb.append(String.format("%02x", s & 0xFF)).toString();
    }

    static int sum(byte[] b, int from, int count) {
        int s = 0;
        for (int i = from; i < from + count; i++) {
            s += b[i] & 0xFF;
        }
        return s & 0xFF;
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }
}
