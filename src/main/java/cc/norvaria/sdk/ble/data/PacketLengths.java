/*
 * A second, smaller command-to-length table for codes 20, 33, 34 and 80 to 83, exposed both as a
 * public map and through lengthOf.
 */
package cc.norvaria.sdk.ble.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class PacketLengths {
    public static final short cmd20 = 20;
    public static final short cmd33 = 33;
    public static final short cmd34 = 34;
    /**
     * 0x50 is 80, the same code PacketFormat lists as cmd0x0050.
     */
    public static final short cmd80Alt = 0x50;
    public static final short cmd81 = 81;
    public static final short cmd82 = 82;
    public static final short cmd83 = 83;
    public static Map commandLengths;

    static {
        // LinkedHashMap keeps insertion order, so iterating commandLengths yields the codes as
        // listed.
        commandLengths = new LinkedHashMap();
        commandLengths.put(Short.valueOf((short) 20), Byte.valueOf((byte) 12));
        commandLengths.put(Short.valueOf((short) 33), Byte.valueOf((byte) 1));
        commandLengths.put(Short.valueOf((short) 34), Byte.valueOf((byte) 1));
        commandLengths.put(Short.valueOf((short) 0x50), Byte.valueOf((byte) 1));
        commandLengths.put(Short.valueOf((short) 81), Byte.valueOf((byte) 1));
        commandLengths.put(Short.valueOf((short) 82), Byte.valueOf((byte) 1));
        commandLengths.put(Short.valueOf((short) 83), Byte.valueOf((byte) 1));
    }

    /**
     * An unlisted code makes get return null and byteValue throw NullPointerException;
     * lengthOf((short) 81) returns 1.
     */
    public static byte lengthOf(short s) {
        return ((Byte) commandLengths.get(Short.valueOf(s))).byteValue();
    }
}
