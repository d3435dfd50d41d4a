/*
 * Holds protocol constants and a command-to-length table. Most fields are named after the hex form
 * of their own value, so cmd0x0028 is 40, and groups such as step, mode, cmdRec and iRec simply
 * count up from 1. lengthOf looks a command up in the table built once by the static block, and
 * that lookup is the only way out of the table.
 */
package cc.norvaria.sdk.ble.data;

import java.util.HashMap;
import java.util.Map;

public class PacketFormat {
    /**
     * These twelve cover the irregular command codes that come before 0x0050; each name's hex
     * suffix equals its value.
     */
    public static final short cmd0x0004 = 4;
    public static final short cmd0x000C = 12;
    public static final short cmd0x000D = 13;
    public static final short cmd0x000E = 14;
    public static final short cmd0x0028 = 40;
    public static final short cmd0x0030 = 48;
    public static final short cmd0x0039 = 57;
    public static final short cmd0x0040 = 64;
    public static final short cmd0x0042 = 66;
    public static final short cmd0x0044 = 68;
    public static final short cmd0x003C = 60;
    public static final short cmd0x004E = 78;
    /**
     * These three are ints, not shorts, so they cannot be passed to lengthOf without a cast.
     */
    public static final int code0x03 = 3;
    public static final int code0x04 = 4;
    public static final int code0xF8 = 248;
    /**
     * From 0x0050 (80) to 0x0124 (292) the command codes rise in steps of 4, giving 54 evenly
     * spaced values.
     */
    public static final short cmd0x0050 = 80;
    public static final short cmd0x0054 = 84;
    public static final short cmd0x0058 = 88;
    public static final short cmd0x005C = 92;
    public static final short cmd0x0060 = 96;
    public static final short cmd0x0064 = 100;
    public static final short cmd0x0068 = 104;
    public static final short cmd0x006C = 108;
    public static final short cmd0x0070 = 112;
    public static final short cmd0x0074 = 116;
    public static final short cmd0x0078 = 120;
    public static final short cmd0x007C = 124;
    public static final short cmd0x0080 = 128;
    public static final short cmd0x0084 = 132;
    public static final short cmd0x0088 = 136;
    public static final short cmd0x008C = 140;
    public static final short cmd0x0090 = 144;
    public static final short cmd0x0094 = 148;
    public static final short cmd0x0098 = 152;
    public static final short cmd0x009C = 156;
    public static final short cmd0x00A0 = 160;
    public static final short cmd0x00A4 = 164;
    public static final short cmd0x00A8 = 168;
    public static final short cmd0x00AC = 172;
    public static final short cmd0x00B0 = 176;
    public static final short cmd0x00B4 = 180;
    public static final short cmd0x00B8 = 184;
    public static final short cmd0x00BC = 188;
    public static final short cmd0x00C0 = 192;
    public static final short cmd0x00C4 = 196;
    public static final short cmd0x00C8 = 200;
    public static final short cmd0x00CC = 204;
    public static final short cmd0x00D0 = 208;
    public static final short cmd0x00D4 = 212;
    public static final short cmd0x00D8 = 216;
    public static final short cmd0x00DC = 220;
    public static final short cmd0x00E0 = 224;
    public static final short cmd0x00E4 = 228;
    public static final short cmd0x00E8 = 232;
    public static final short cmd0x00EC = 236;
    public static final short cmd0x00F0 = 240;
    public static final short cmd0x00F4 = 244;
    public static final short cmd0x00F8 = 248;
    public static final short cmd0x00FC = 252;
    public static final short cmd0x0100 = 256;
    public static final short cmd0x0104 = 260;
    public static final short cmd0x0108 = 264;
    public static final short cmd0x010C = 268;
    public static final short cmd0x0110 = 272;
    public static final short cmd0x0114 = 276;
    public static final short cmd0x0118 = 280;
    public static final short cmd0x011C = 284;
    public static final short cmd0x0120 = 288;
    public static final short cmd0x0124 = 292;
    /**
     * step1 to step7, like cmdRec1 to cmdRec6 and mode1 to mode7 below, equal their numeric
     * suffix.
     */
    public static final int step1 = 1;
    public static final int step2 = 2;
    public static final int step3 = 3;
    public static final int step4 = 4;
    public static final int step5 = 5;
    public static final int step6 = 6;
    public static final int step7 = 7;
    public static final short cmdRec1 = 1;
    public static final short cmdRec2 = 2;
    public static final short cmdRec3 = 3;
    public static final short cmdRec4 = 4;
    public static final short cmdRec5 = 5;
    public static final short cmdRec6 = 6;
    /**
     * The flags are typed byte so each stands for a single packet byte; flag0x0E is 14.
     */
    public static final byte flag0x00 = 0;
    public static final byte flag0x0E = 14;
    public static final byte flag0x01 = 1;
    public static final int cmd0x06 = 6;
    public static final int cmd0x07 = 7;
    public static final int mode1 = 1;
    public static final int mode2 = 2;
    public static final int mode3 = 3;
    public static final int mode4 = 4;
    public static final int mode5 = 5;
    public static final int mode6 = 6;
    public static final int mode7 = 7;
    /**
     * iRec1 to iRec15 count 1 to 15; iCmd0x43 to iCmd0x46 below are 67 to 70.
     */
    public static final int iRec1 = 1;
    public static final int iRec2 = 2;
    public static final int iRec3 = 3;
    public static final int iRec4 = 4;
    public static final int iRec5 = 5;
    public static final int iRec6 = 6;
    public static final int iRec7 = 7;
    public static final int iRec8 = 8;
    public static final int iRec9 = 9;
    public static final int iRec10 = 10;
    public static final int iRec11 = 11;
    public static final int iRec12 = 12;
    public static final int iRec13 = 13;
    public static final int iRec14 = 14;
    public static final int iRec15 = 15;
    public static final int iCmd0x43 = 67;
    public static final int iCmd0x44 = 68;
    public static final int iCmd0x45 = 69;
    public static final int iCmd0x46 = 70;
    /**
     * Three action strings; code matching on them must compare the exact text, including the
     * action.intent prefix.
     */
    public static final String actionCMD = "action.intent.cmd";
    public static final String actionTOAST = "action.intent.toast";
    public static final String actionDATA = "action.intent.data";

    /**
     * Maps a boxed Short command to a boxed Byte length; it is filled once in the static block and
     * afterwards only read by lengthOf.
     */
    private static Map commandLengths;

    // key 4 is put twice; the later value wins
    static {
        commandLengths = new HashMap();
        // Keys are cast to short so they box to Short; an int key would box to Integer and
        // lengthOf's Short lookup would never find it. Values are cast to byte so the Byte cast in
        // lengthOf holds.
        commandLengths.put((short) 4, (byte) 8);
        commandLengths.put((short) 12, (byte) 7);
        commandLengths.put((short) 14, (byte) 7);
        commandLengths.put((short) 48, (byte) 8);
        commandLengths.put((short) 57, (byte) 1);
        commandLengths.put((short) 64, (byte) 2);
        commandLengths.put((short) 66, (byte) 2);
        commandLengths.put((short) 68, (byte) 8);
        commandLengths.put((short) 1, (byte) 1);
        commandLengths.put((short) 2, (byte) 1);
        commandLengths.put((short) 3, (byte) 8);
        // This second entry for key 4 is the one kept, so lengthOf((short) 4) returns 1, not 8.
        commandLengths.put((short) 4, (byte) 1);
        commandLengths.put((short) 5, (byte) 1);
        commandLengths.put((short) 40, (byte) 4);
        commandLengths.put((short) 60, (byte) 1);
        commandLengths.put((short) 78, (byte) 1);
        commandLengths.put((short) 6, (byte) 1);
        // Keys 20, 33, 34 and 80 to 83 carry the same lengths as the PacketLengths table.
        commandLengths.put((short) 20, (byte) 12);
        commandLengths.put((short) 33, (byte) 1);
        commandLengths.put((short) 34, (byte) 1);
        commandLengths.put((short) 80, (byte) 1);
        commandLengths.put((short) 81, (byte) 1);
        commandLengths.put((short) 82, (byte) 1);
        commandLengths.put((short) 83, (byte) 1);
    }

    /**
     * The short argument autoboxes to Short to match the keys; for a command not in the table get
     * returns null and unboxing it throws NullPointerException, so callers must pass only listed
     * codes. Example: lengthOf((short) 20) returns 12.
     */
    public static byte lengthOf(short cmd) {
        return (Byte) commandLengths.get(cmd);
    }
}
