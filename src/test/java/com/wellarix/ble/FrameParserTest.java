package com.wellarix.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Frames of the pregnancy thermometer: command, length (payload + check byte), payload, check byte (sum). */
public class FrameParserTest {
    @Test
    public void realTimeQueryAndItsTemperatureReply() {
        assertArrayEquals(new byte[] {0x09, 0x01, 0x0A}, FrameParser.buildQueryFrame());
        // reply 09 03 <3650 little-endian> <sum>: 36.50 degrees
        assertEquals("36.50℃", FrameParser.parseFrame(new byte[] {0x09, 0x03, 0x42, 0x0E, 0x5C}));
    }

    @Test
    public void badCheckByteOrReplyFlagIsRejected() {
        assertEquals("Rtd crc error.", FrameParser.parseFrame(new byte[] {0x09, 0x03, 0x42, 0x0E, 0x5D}));
        assertEquals("Rtd crc error.", FrameParser.parseFrame(new byte[] {(byte) 0x89, 0x03, 0x42, 0x0E, (byte) 0xDC}));
    }
}
