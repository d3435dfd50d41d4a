/*
 * Public constants for protocol opcodes, a version and result codes; resultSuccess and resultOk
 * are both zero.
 */
package io.ble.protocol;

/**
 * Protocol codes
 */
public class ProtocolCodes {

    public static final int resultSuccess = 0;

    public static final int opCode23 = 0x23;

    public static final int opCodeA4 = 0xA4;
    public static final int opCodeA1 = 0xA1;
    public static final int version2 = 0x02;

    public static final int resultOk = 0x00;
}
