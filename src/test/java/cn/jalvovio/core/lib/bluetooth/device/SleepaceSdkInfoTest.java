/*
 * Plays a SleepDot over a simulated BLE peripheral and checks its driver. answer collects the
 * phone's chunks until a frame ends in the "$_@-" trailer, then replies per command code: status,
 * device info, the history summary and history detail records. The single night reading is checked
 * against the activity pattern the records encode.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import testsupport.BlePeripheral;

/** SleepDot driver: found by its MAC, logged in, scheduled, its newest night downloaded and sent as sleep-pro. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepaceSdkInfoTest extends DriverTestBase {
    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String CHAR = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final int RECORDS = 240;
    private final int nightStart = (int) (System.currentTimeMillis() / 1000) - 86400;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    @Test
    public void newestNightIsSentAsSleepPro() throws Exception {
        BlePeripheral dot = new BlePeripheral("SLEEPDOT", "C8:66:77:88:99:AB").service(SERVICE, CHAR)
                .scanRecord(manufacturerRecord("SLEEPDOT-1")).onWrite((p, uuid, value) -> answer(p, value));
        SleepaceSdkInfo driver = new SleepaceSdkInfo(context, MMBluetooth.getInstance(context));
        firstReading(driver, dot);

        assertTrue(link.toString(), link.contains("connected"));
        assertEquals(1, readings.size());
        JSONObject night = new JSONObject(readings.get(0));
        assertEquals(11, night.getInt("deviceType"));
        assertTrue(night.getInt("deepSleep") > 0 && night.getInt("lightSleep") > 0);
        assertEquals(night.getInt("duration"), night.getInt("effectDuration") + night.getInt("awake_duration"));
        // The 20 high-activity records at each end are left out, so the stages must add up to 240
        // − 40 = 200 records × 60 s = 12000.
        assertEquals((RECORDS - 40) * 60, night.getInt("deepSleep") + night.getInt("lightSleep")
                + night.getInt("moderate_duration") + night.getInt("awake_duration"));
        // The 20 leading high-activity records put the start 20 × 60 s after nightStart.
        assertEquals((nightStart + 20 * 60) * 1000L, night.getLong("start_at"));
        assertEquals(-1, night.getInt("avg_heart_rate"));
    }

    /** Collects written chunks into frames (up to the "$_@-" trailer) and answers each command. */
    private void answer(BlePeripheral dot, byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] in = incoming.toByteArray();
        // A frame is at least 12 bytes and ends in '$' ... '-'; until then chunks keep
        // accumulating.
        if (in.length < 12 || in[in.length - 4] != '$' || in[in.length - 1] != '-') {
            return;
        }
        incoming.reset();
        ByteBuffer req = ByteBuffer.wrap(in);
        // The request's sequence byte is at index 4 and its command code at index 7; both are
        // echoed in the reply.
        byte cmd = in[7];
        // Every reply body starts with the command code and a zero byte, followed by the command's
        // fields.
        ByteBuffer rsp = ByteBuffer.allocate(600).put(cmd).put((byte) 0);
        switch (cmd) {
            case 32: rsp.put((byte) 0).putInt(0); break;
            case 33: rsp.put((byte) 1); break;
            case 64: rsp.put((byte) 80); break;
            case 17:
                rsp.put(Arrays.copyOf("SLEEPDOT-1".getBytes(), 14)).put(Arrays.copyOf("SD-100".getBytes(), 14))
                        .putShort((short) 1).putShort((short) 105).putShort((short) 7).putInt(42).putShort((short) 0).putShort((short) 0);
                break;
            case 80: rsp.put((byte) 1).putInt(nightStart).put((byte) 60).putShort((short) RECORDS).put((byte) 0); break;
            case 81:
                // The detail request gives its start record as the unsigned short at byte 12 and
                // the count as the unsigned byte at 14.
                int offset = req.getShort(12) & 0xffff, count = in[14] & 0xff;
                rsp.put((byte) count);
                for (int i = offset; i < offset + count; i++) {
                    // Each record is 5 bytes: activity + 1 and activity as two shorts, then a zero
                    // byte. Activity is 200 at both ends and otherwise alternates between 5 and 40
                    // every 30 records, which gives the driver both deep and light sleep.
                    int activity = i < 20 || i >= RECORDS - 20 ? 200 : (i / 30) % 2 == 0 ? 5 : 40;
                    rsp.putChar((char) (activity + 1)).putChar((char) activity).put((byte) 0);
                }
                break;
            default: break;
        }
        dot.notify(CHAR, frame(in[4], Arrays.copyOf(rsp.array(), rsp.position())));
    }

    /** SleepDot answer: header (0, 3 = answer, version 1, 0, sequence, length 10), body, CRC32, "$_@-". */
    private static byte[] frame(byte seq, byte[] body) {
        // 7 header bytes, the body, then 4 CRC32 bytes and the 4 trailer bytes.
        ByteBuffer b = ByteBuffer.allocate(7 + body.length + 8);
        b.put((byte) 0).put((byte) 3).put((byte) 1).put((byte) 0).put(seq).putShort((short) 10).put(body);
        CRC32 crc = new CRC32();
        // The CRC covers the header and body written so far, not the trailer.
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue()).put(new byte[]{36, 95, 64, 45});
        return b.array();
    }
}
