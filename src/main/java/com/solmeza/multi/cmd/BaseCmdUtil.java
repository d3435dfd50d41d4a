package com.solmeza.multi.cmd;

/**
 * Raw 20-byte frames. Frames whose first byte is HEALTH_CMD go on the health channel, all
 * others on the normal one.
 */
public class BaseCmdUtil {
    public static final int FRAME_LENGTH = 20;
    public static final byte HEALTH_CMD = 0x08;

    public static void copy(byte[] src, byte[] dst) {
        if (src != null) {
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        }
    }

    public static boolean isHealthCmd(byte[] cmd) {
        return cmd != null && cmd.length > 0 && cmd[0] == HEALTH_CMD;
    }

    public static byte[] createCmd(byte cmd, byte key, byte[] value) {
        byte[] frame = new byte[FRAME_LENGTH];
        frame[0] = cmd;
        frame[1] = key;
        if (value != null) {
            System.arraycopy(value, 0, frame, 2, Math.min(value.length, FRAME_LENGTH - 2));
        }
        return frame;
    }

    public static byte[] createCmd(byte cmd, byte key, byte value) {
        return createCmd(cmd, key, new byte[]{value});
    }
}
