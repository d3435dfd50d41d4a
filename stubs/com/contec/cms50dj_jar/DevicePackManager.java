package com.contec.cms50dj_jar;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Contec CMS50D-J oximeter jar (com.contec.cms50dj_jar, a vendor jar not served by a
 * registry): collects the bytes the oximeter sends over its serial (RFCOMM) link into frames, keeps the
 * records and tells the caller which step of the sync was reached.
 *
 * Frame format (both directions, the phone's commands on {@link DeviceCommand}):
 * <pre>
 *   code | n | payload[n] | sum        sum = (code + n + payload bytes) &amp; 0xFF
 * </pre>
 * Frames from the oximeter and the state {@link #arrangeMessage} returns for them (0 = no whole frame yet or
 * a wrong sum):
 * <pre>
 *   01 device id                                        -> 1
 *   02 clock set: payload[0] 0 ok / else                -> 2 / 3
 *   03 pedometer set: 0 ok / else                       -> 8 / 9
 *   04 SpO2 packet, k x 8 bytes (yy MM dd HH mm ss spo2 pulse); none held and k = 0 -> 4, else -> 6
 *   05 SpO2 status: 0 more packets / 1 all sent / else failed     -> 20 / 5 / 7
 *   07 day pedometer packet, k x 9 bytes (yy MM dd steps16 target-kcal16 kcal16, BE); first and k = 0 -> 17, else -> 10
 *   08 day status: 0 more / 1 all sent / else failed    -> 11 / 12 / 13
 *   0A minute pedometer packet, k x 7 bytes (yy MM dd HH mm steps16); first and k = 0 -> 18, else -> 14
 *   0B minute status: 0 more / 1 all sent / else failed -> 15 / 16 / 19
 * </pre>
 */
public class DevicePackManager {
    private final DeviceData50DJ_Jar deviceData = new DeviceData50DJ_Jar();
    private final DeviceDataPedometerJar pedometers = new DeviceDataPedometerJar();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public int arrangeMessage(byte[] data, int len) {
        pending.write(data, 0, len);
        byte[] b = pending.toByteArray();
        int at = 0;
        int state = 0;
        while (b.length - at >= 3 && b.length - at >= (b[at + 1] & 0xFF) + 3) {
            int n = b[at + 1] & 0xFF;
            if ((DeviceCommand.sum(b, at, n + 2)) == (b[at + n + 2] & 0xFF)) {
                state = decode(b, at + 2, n, b[at]);
            }
            at += n + 3;
        }
        pending.reset();
        pending.write(b, at, b.length - at);
        return state;
    }

    private int decode(byte[] b, int p, int n, int code) {
        int status = n > 0 ? b[p] & 0xFF : 0xFF;
        switch (code) {
            case 0x01:
                return 1;
            case 0x02:
                return status == 0 ? 2 : 3;
            case 0x03:
                return status == 0 ? 8 : 9;
            case 0x04:
                if (n < 8 && deviceData.getmSp02DataList().isEmpty()) {
                    return 4;
                }
                add(deviceData.getmSp02DataList(), b, p, n, 8);
                return 6;
            case 0x05:
                return status == 0 ? 20 : status == 1 ? 5 : 7;
            case 0x07:
                if (n < 9 && pedometers.getmPedometerDataDayList().isEmpty()) {
                    return 17;
                }
                add(pedometers.getmPedometerDataDayList(), b, p, n, 9);
                return 10;
            case 0x08:
                return status == 0 ? 11 : status == 1 ? 12 : 13;
            case 0x0A:
                if (n < 7 && pedometers.getmPedometerDataMinList().isEmpty()) {
                    return 18;
                }
                add(pedometers.getmPedometerDataMinList(), b, p, n, 7);
                return 14;
            case 0x0B:
                return status == 0 ? 15 : status == 1 ? 16 : 19;
            default:
                return 0;
        }
    }

    static void add(java.util.List<byte[]> list, byte[] b, int p, int n, int size) {
        for (int r = p; r + size <= p + n; r += size) {
            byte[] rec = new byte[size];
            System.arraycopy(b, r, rec, 0, size);
            list.add(rec);
        }
    }

    public DeviceData50DJ_Jar getDeviceData50dj() {
        return deviceData;
    }

    public DeviceDataPedometerJar getM_DeviceDataPedometers() {
        return pedometers;
    }
}
