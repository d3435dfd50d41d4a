/*
 * Static helpers convert between strings, byte arrays and integers for the protocol code. They
 * parse hex, MAC and comma lists into fixed-size byte arrays, format bytes for logs, and join,
 * concatenate and slice arrays. They also pack ints as four little-endian bytes and read them
 * back. Each method is stateless and works only on its arguments.
 */
package io.ble.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 字节转换工具
 */
class ByteUtils {

    /**
     * Reads exactly the first 24 characters as 12 two-digit hex pairs, so a shorter string throws
     * StringIndexOutOfBoundsException and extra characters are ignored.
     */
    static byte[] hexStringToBytes(String source) {
        byte[] target = new byte[12];
        for (int i = 0; i < 12; i++) {
            target[i] = (byte) Integer.parseInt(source.substring(2 * i, 2 * i + 2), 16);
        }
        return target;
    }

    static byte[] macStringToBytes(String source) {
        byte[] target = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Pairs sit every three characters to skip one separator, so "AA:BB:CC:DD:EE:FF"
            // yields 0xAA to 0xFF; at least 17 characters are needed.
            target[i] = (byte) Integer.parseInt(source.substring(3 * i, 3 * i + 2), 16);
        }
        return target;
    }

    static byte[] csvToBytes(String source) {
        // The result is always six bytes: fewer values leave trailing zeros, and more than six
        // throw ArrayIndexOutOfBoundsException. Values are decimal and the byte cast wraps, so
        // "200" becomes -56.
        byte[] target = new byte[6];
        String[] list = source.split(",");
        for (int i = 0; i < list.length; i++) {
            target[i] = (byte) Integer.parseInt(list[i].trim());
        }
        return target;
    }

    static String bytesToHex(byte[] source) {
        // Empty input gives null, not an empty string; otherwise each byte becomes two lowercase
        // hex digits plus a space, e.g. {1, -1} gives "01 ff ".
        if (source.length <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte singleSource : source) {
            builder.append(String.format("%02x ", singleSource));
        }
        return builder.toString();
    }

    /**
     * @param a for example: split int[]{1,3,5} with "DD"
     * @param s for example: split {1,3,5} with "DD"
     * @return 1DD3DD5
     */
    static String joinInts(int[] a, String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            builder.append(a[i]);
            if (i < a.length - 1) {
                builder.append(s);
            }
        }
        return builder.toString();
    }

    /**
     * @param a for example: split byte[]{1,3,5} with "DD"
     * @param s for example: split {1,3,5} with "DD"
     * @return result string
     */
    static String joinBytes(byte[] a, String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            // Bytes are appended as signed decimals, so 0xFF shows as -1.
            builder.append(a[i]);
            if (i < a.length - 1) {
                builder.append(s);
            }
        }
        return builder.toString();
    }

    static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are scaled to milliseconds for Date, and the text uses the default time zone.
        return format.format(new Date(seconds * 1000));
    }

    static int[] bytesToUnsignedInts(byte[] source) {
        int[] target = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255.
            target[i] = source[i] & 0xFF;
        }
        return target;
    }

    static short[] byteToBits(byte source) {
        final short[] GET_BIT_FROM_BYTE = new short[]{0X01, 0X02, 0X04, 0X08, 0X10, 0X20, 0X40, (byte) 0X80};
        short[] target = new short[8];
        for (int i = 7; i >= 0; i--) {
            // Index i holds bit i, least significant first; for 0x05 the result is
            // {1,0,1,0,0,0,0,0}.
            target[i] = (GET_BIT_FROM_BYTE[i] & source) == 0 ? (short) 0 : 1;
        }
        return target;
    }

    static byte[] concatArrays(byte[]... arrays) {
        int all = 0;
        for (byte[] tmp : arrays) {
            all += tmp.length;
        }
        byte[] target = new byte[all];
        int offset = 0;
        for (byte[] tmp : arrays) {
            System.arraycopy(tmp, 0, target, offset, tmp.length);
            offset += tmp.length;
        }
        return target;
    }

    static byte[] concatMapValues(HashMap<Integer, byte[]> source) {
        int all = 0;
        for (byte[] tmp : source.values()) {
            all += tmp.length;
        }
        byte[] target = new byte[all];
        int offset = 0;
        // Values are read by the keys 0 to size-1 in order, so the map must hold exactly those
        // keys; a gap makes get return null and arraycopy throw.
        for (int i = 0; i < source.size(); i++) {
            byte[] tmp = source.get(i);
            System.arraycopy(tmp, 0, target, offset, tmp.length);
            offset += tmp.length;
        }
        return target;
    }

    static byte[] copyRange(byte[] source, int from, int size) {
        byte[] target = new byte[size];
        System.arraycopy(source, from, target, 0, size);
        return target;
    }

    static byte[] intToBytes(final int source) {
        byte[] target = new byte[4];
        // Little-endian: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, the order bytesToInt reads
        // back.
        target[0] = (byte) (0xFF & source);
        target[1] = (byte) ((0xFF00 & source) >> 8);
        target[2] = (byte) ((0xFF0000 & source) >> 16);
        target[3] = (byte) ((0xFF000000 & source) >> 24);
        return target;
    }

    static int bytesToInt(byte[] source){
        // Needs at least four bytes; each is masked before shifting so sign extension cannot spill
        // into higher bits.
        return ((source[3] & 0xFF) << 24) | ((source[2] & 0xFF) << 16)| ((source[1] & 0xFF) << 8)|(source[0]  & 0xFF);
    }
}
