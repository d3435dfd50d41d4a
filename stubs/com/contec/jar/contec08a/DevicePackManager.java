package com.contec.jar.contec08a;

/**
 * Stand-in for the Contec 08A blood-pressure monitor jar (com.contec.jar.contec08a, a vendor jar not served by
 * a registry): collects the bytes the monitor sends over its serial (RFCOMM) link into frames and decodes them.
 *
 * Frame format (both directions, see {@link DeviceCommand} for the phone's):
 * <pre>
 *   code | n | payload[n] | sum        sum = (code + n + payload bytes) &amp; 0xFF
 * </pre>
 * Codes from the monitor; {@link #arrangeMessage} returns the code of the last whole frame (0 if none yet):
 * <pre>
 *   0x40 (64) hello, asks for a handshake          0x48 (72) answer to a request; payload[0] = user flag
 *   0x30 (48) ready for the clock                   0x31 (49) clock refused   0x41 (65) time notice refused
 *   0x46 (70) blood-pressure records, k x 11 bytes: sys hi, sys lo, dia, pulse, flags, yy MM dd HH mm ss
 *             (kept only when the step asked for them: mode 1, 7 or 9)
 *   0x47 (71) oximeter records                      0x50 (80) deleted        0x51 (81) delete failed
 * </pre>
 * A frame with a wrong sum is dropped.
 */
public class DevicePackManager {
    /** User flag of the last answer frame: 0x11 = the monitor also holds oximeter records. */
    public static int Flag_User = 0;

    public DeviceData mDeviceData = new DeviceData();

    private final java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();

    public byte arrangeMessage(byte[] data, int len, int mode) {
        pending.write(data, 0, len);
        byte[] b = pending.toByteArray();
        int at = 0;
        byte code = 0;
        while (b.length - at >= 3 && b.length - at >= (b[at + 1] & 0xFF) + 3) {
            int n = b[at + 1] & 0xFF;
            int sum = 0;
            for (int i = at; i < at + n + 2; i++) {
                sum += b[i] & 0xFF;
            }
            if ((sum & 0xFF) == (b[at + n + 2] & 0xFF)) {
                code = decode(b, at, n, mode);
            }
            at += n + 3;
        }
        pending.reset();
        pending.write(b, at, b.length - at);
        return code;
    }

    private byte decode(byte[] b, int at, int n, int mode) {
        byte code = b[at];
        if (code == 0x48 && n > 0) {
            Flag_User = b[at + 2] & 0xFF;
        } else if (code == 0x46) {
            if (mode != 1 && mode != 7 && mode != 9) {
                return 0;
            }
            mDeviceData.mData_blood.clear();
            for (int r = at + 2; r + 11 <= at + 2 + n; r += 11) {
                byte[] rec = new byte[11];
                System.arraycopy(b, r, rec, 0, 11);
                mDeviceData.mData_blood.add(rec);
            }
        }
        return code;
    }
}
