package cc.norvaria.sdk.ble.device;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads scan records: the garment advertises manufacturer data (AD type 0xFF) under company id 0xFFFF
 * whose bytes are its model name in ASCII.
 */
public class AdvertisementParser {
    private static final int TYPE_MANUFACTURER = 0xff;

    public static boolean isSupportedAdvertisement(byte[] scanRecord) {
        return scanRecord != null && parseManufacturerData(scanRecord).containsKey(0xffff);
    }

    /** Company id (little-endian in the record) to the bytes after it, per manufacturer AD structure. */
    public static Map<Integer, byte[]> parseManufacturerData(byte[] scanRecord) {
        Map<Integer, byte[]> result = new HashMap<>();
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            if ((scanRecord[i + 1] & 0xff) == TYPE_MANUFACTURER && length >= 3) {
                int company = (scanRecord[i + 2] & 0xff) | ((scanRecord[i + 3] & 0xff) << 8);
                byte[] data = new byte[length - 3];
                System.arraycopy(scanRecord, i + 4, data, 0, data.length);
                result.put(company, data);
            }
            i += length + 1;
        }
        return result;
    }

    public static String parseDeviceName(byte[] manufacturerData) {
        return new String(manufacturerData, StandardCharsets.US_ASCII).trim();
    }
}
