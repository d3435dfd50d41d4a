package com.contec.jar.contec08a;

import java.util.Calendar;

/**
 * Stand-in for the Contec 08A jar: the phone's commands, framed as on {@link DevicePackManager}:
 * 0x80 handshake, 0x81 time notice, 0x82 clock (yy MM dd HH mm ss), 0x83 request blood pressure,
 * 0x84 request oximetry, 0x85 delete blood pressure, 0x86 delete oximetry, 0x87 records received.
 */
public class DeviceCommand {
    public static byte[] correct_time_notice = frame(0x81);

    public static byte[] REQUEST_HANDSHAKE() {
        return frame(0x80);
    }

    public static byte[] Correct_Time() {
        Calendar c = Calendar.getInstance();
        return frame(0x82, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static byte[] REQUEST_BLOOD_PRESSURE() {
        return frame(0x83);
    }

    public static byte[] REQUEST_OXYGEN() {
        return frame(0x84);
    }

    public static byte[] DELETE_BP() {
        return frame(0x85);
    }

    public static byte[] DELETE_OXYGEN() {
        return frame(0x86);
    }

    public static byte[] REPLAY_CONTEC08A() {
        return frame(0x87);
    }

    static byte[] frame(int code, int... payload) {
        byte[] f = new byte[payload.length + 3];
        f[0] = (byte) code;
        f[1] = (byte) payload.length;
        int sum = code + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[i + 2] = (byte) payload[i];
            sum += payload[i] & 0xFF;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }
}
