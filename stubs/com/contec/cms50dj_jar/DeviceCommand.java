package com.contec.cms50dj_jar;

import java.util.Calendar;

/**
 * Stand-in for the Contec CMS50D-J jar: the phone's commands, framed as on {@link DevicePackManager}:
 * 0x81 clock (yy MM dd HH mm ss), 0x82 pedometer setup (height cm, weight kg, then the five ints as bytes
 * except the step goal as u16 BE), 0x83 send SpO2 data, 0x84 SpO2 packet received, 0x85 send day pedometer data,
 * 0x86 day packet received, 0x87 send minute pedometer data, 0x88 minute packet received.
 */
public class DeviceCommand {

    public static byte[] correctionDateTime() {
        Calendar c = Calendar.getInstance();
        return frame(0x81, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static byte[] setPedometerInfo(String height, String weight, int a, int b, int goal, int c, int d) {
        return frame(0x82, Integer.parseInt(height.trim()), Integer.parseInt(weight.trim()), a, b, goal >> 8, goal, c, d);
    }

    public static byte[] getDataFromDevice() {
        return frame(0x83);
    }

    public static byte[] dataUploadSuccessCommand() {
        return frame(0x84);
    }

    public static byte[] dayPedometerDataCommand() {
        return frame(0x85);
    }

    public static byte[] dayPedometerDataSuccessCommand() {
        return frame(0x86);
    }

    public static byte[] minPedometerDataCommand() {
        return frame(0x87);
    }

    public static byte[] minPedometerDataSuccessCommand() {
        return frame(0x88);
    }

    static byte[] frame(int code, int... payload) {
        byte[] f = new byte[payload.length + 3];
        f[0] = (byte) code;
        f[1] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[i + 2] = (byte) payload[i];
        }
        f[f.length - 1] = (byte) sum(f, 0, payload.length + 2);
        return f;
    }

    static int sum(byte[] b, int from, int count) {
        int s = 0;
        for (int i = from; i < from + count; i++) {
            s += b[i] & 0xFF;
        }
        return s & 0xFF;
    }
}
