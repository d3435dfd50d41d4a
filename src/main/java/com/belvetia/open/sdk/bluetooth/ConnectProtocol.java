/*
 * Builds the fixed command frames sent to the device: each starts CC CC 02, byte 3 counts the
 * bytes after it minus one, and the last byte of ConnectMsg, GetDeviceId, ShutDown, StartMeasMsg,
 * StopMeasMsg and GetBattery equals the sum of bytes 2 to 6. The connector sends ConnectMsg after
 * the socket opens, GetDeviceId and GetBattery as replies arrive, and StartMeasMsg from
 * beginMeasure.
 */
package com.belvetia.open.sdk.bluetooth;

/**
 * 总结，连接协议的格式是8字节的控制命令和0到N的变长数据交换
 * <p/>
 * 开头信息是固定的CC CC 02
 * 控制字的长度是固定的
 * 数据长度字节是变长的
 * 校验和单字节位于最后一位
 */
public class ConnectProtocol {

    // 格式看出来了，典型的TLV字串
    public static byte[] ConnectMsg() {
//        cc cc 02 03 01 01 00 07
        byte[] bData = new byte[8];
        // For ConnectMsg the checksum is 02 + 03 + 01 + 01 + 00 = 07, and the length byte 03
        // counts the four bytes after it less one.
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x07;
        return bData;
    }

    public static byte[] GetDeviceId() {
//        cc cc 02 03 04 03 00 0c
        byte[] bData = new byte[8];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x04;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x0c;
        return bData;
    }

    /**
     * A 13-byte frame; its length byte 08 matches the nine bytes that follow it less one.
     */
    public static byte[] SyncTime(int iYear, int iMonth, int iDay, int iHour, int iMin, int iSec) {
//        cc cc 02 08 03 02 0e 0b 01 01 01 01 02
        byte[] bData = new byte[13];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x08;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x0e;
        bData[iOffset++] = (byte) 0x0b;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x02;
        return bData;
    }

    /**
     * Same layout as ConnectMsg with byte 5 = 0x04; checksum 02 + 03 + 01 + 04 + 00 = 0x0a.
     */
    public static byte[] ShutDown() {
//        cc cc 02 03 01 04 00 0a
        byte[] bData = new byte[8];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x04;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x0a;
        return bData;
    }

    public static byte[] StartMeasMsg() {
//        cc cc 02 03 01 02 00 08
        byte[] bData = new byte[8];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x08;
        return bData;
    }

    public static byte[] StopMeasMsg() {
//        cc cc 02 03 01 03 00 09
        byte[] bData = new byte[8];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x01;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x09;
        return bData;
    }

    /**
     * Group byte 0x04 and command 0x04, matching the 0x04 0x04 battery reply handled in recbyte;
     * checksum 02 + 03 + 04 + 04 + 00 = 0x0D.
     */
    public static byte[] GetBattery() {
//        cc cc 02 03 04 04 00 0D
        byte[] bData = new byte[8];
        int iOffset = 0;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0xCC;
        bData[iOffset++] = (byte) 0x02;
        bData[iOffset++] = (byte) 0x03;
        bData[iOffset++] = (byte) 0x04;
        bData[iOffset++] = (byte) 0x04;
        bData[iOffset++] = (byte) 0x00;
        bData[iOffset++] = (byte) 0x0D;
        return bData;
    }

}
