/*
 * Computes CRC-16-CCITT with polynomial 0x1021 and initial value 0, taking each byte most
 * significant bit first; empty input yields 0.
 */
package io.ble.protocol;

/**
 * 校验和算法，crc16-ccitt，多项式为0x1021，初始值为0x0000
 *
 */
class Crc16 {
    static int crc16(byte[] source) {

        int init = 0x0000;
        int polynomial = 0x1021;
        byte[] data;
        data = source;

        for (byte raw : data) {
            for (byte i = 0; i < 8; i++) {
                boolean input = ((raw >> (7 - i) & 1) == 1);
                // Only bit 15 is tested, so bits shifted past 16 are harmless until the final
                // mask.
                boolean crc16 = ((init >> 15 & 1) == 1);
                init <<= 1;
                if (input ^ crc16) {
                    init ^= polynomial;
                }
            }
        }
        init &= 0xffff;
        return init;
    }
}
