/*
 * Turns the ring's device-info response, given as byte values in an int array, into a map of
 * display strings. It also offers two small helpers: one bumps the last hex byte of an address
 * string, and one maps a monitoring stop code to a Chinese message.
 */
package io.ble.protocol;

import java.util.HashMap;

/**
 * 设备响应解析
 */
public class ResponseParser {

    static HashMap<String,String> parseDeviceInfo(int[] info) {
        // The high nibble is the major number and the low nibble the minor, so 0x23 gives version
        // "2.3". Firmware and bootloader use the same split.
        int hwMajor = (info[0] & 0xF0) >> 4;
        int hwMinor = info[0] % 0x10;

        int fwMajor = (info[1] & 0xF0) >> 4;
        int fwMinor = info[1] % 0x10;
        // Bytes 2 and 3 form a big-endian patch number, so 0x01, 0x02 give 258.
        int fwFix = (info[2] << 8 | info[3]);

        int blMajor = (info[4] & 0xF0) >> 4;
        int blMinor = info[4] % 0x10;

        final HashMap<Integer, String> productKeyMap = new HashMap<>();
        productKeyMap.put(1, "P11B");

        String serial = "0000";
        // A zero byte 5 means no serial, and "0000" is kept. For example, bytes 5 to 10 as 1, 2,
        // 0, 1, 5, 1 give y = 102000000 and wk = 261, so the serial is "P11B102000261".
        if (info[5] != 0) {
            String productName = productKeyMap.get(info[10]);
            int y = (100 * info[5] + info[6]) * 1000000;
            int wk = (info[7] << 16) | (info[8] << 8) | info[9];
            serial = productName + (y + wk);
        }

        // Only the first three entries of the bit array for byte 11 are read, and each is shown as
        // y when nonzero.
        short[] bits = ByteUtils.byteToBits((byte) info[11]);
        short pass0 = bits[0];
        short pass1 = bits[1];
        short pass2 = bits[2];
        String hwCheck = "I2C[" + (pass0 == 0 ? "n" : "y") + "] " +
                "GS[" + (pass1 == 0 ? "n" : "y") + "] " +
                "4404[" + (pass2 == 0 ? "n" : "y") + "] ";

        String run = "pause";
        // 0 is "off", 1 is "on" and any other value is "pause". isRunning is true for every
        // nonzero value, pause included.
        if (info[12] == 0) {
            run = "off";
        } else if (info[12] == 1) {
            run = "on";
        }
        boolean isRunning = info[12] != 0;

        String hwVersion = String.format("%s.%s", hwMajor, hwMinor);
        String fwVersion = String.format("%s.%s.%s", fwMajor, fwMinor, fwFix);
        String blVersion = String.format("%s.%s", blMajor, blMinor);
        String otherInfo = String.format("HW: v%s BL: v%s hwCheck: %s run: %s", hwVersion, blVersion, hwCheck, run);

        HashMap<String, String> result = new HashMap<>();
        result.put("otherInfo", otherInfo);
        result.put("hwVer", hwVersion);
        result.put("fwVer", fwVersion);
        result.put("blVer", blVersion);
        result.put("sn", serial);
        result.put("isRunning", String.valueOf(isRunning));
        return result;
    }

    /**
     * Increments the last hex byte of the string, wrapping from FF to 00.
     *
     * @param original hex string, e.g. a mac address
     */
    static String incrementHexSuffix(String original) {
        String prefix = original.substring(0, original.length() - 2);
        // Parses the last two characters as hex and adds one. "FF" gives 256, printed as "100",
        // and only its last two digits are kept, so "AB:FF" becomes "AB:00" with no carry into the
        // prefix. The string needs at least two characters, and they must be hex digits.
        String suffix = String.format("%02X", Integer.parseInt(original.substring(original.length() - 2), 16) + 1);
        return prefix + suffix.substring(suffix.length() - 2);
    }

    /**
     * Monitor stop reason code
     */
    static String getMonitorStopReason(int code) {
        // Code 0 and any unknown code both give an empty string.
        switch (code) {
            case 0:
                return "";
            case 1:
                return "上次监测超时，已自动关闭";
            case 2:
                return "上次监测由于戒指重启而关闭";
            case 3:
                return "上次监测由于戒指内存溢出而关闭";
            case 4:
                return "上次监测由于戒指低电而关闭";
            case 5:
                return "上次监测由于戒指flash错误而关闭";
            default:
                return "";
        }
    }
}
