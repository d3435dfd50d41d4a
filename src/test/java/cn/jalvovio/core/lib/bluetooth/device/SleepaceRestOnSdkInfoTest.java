/*
 * Plays a RestOn bed sensor over a simulated BLE peripheral and checks its driver from discovery
 * to upload. answer reassembles the phone's written chunks into frames, records each command code,
 * and replies with a frame built by frame. The commands answered with content are login, product
 * info, the history summary and the history detail pages; the rest get only a leading zero byte.
 * The test then asserts the command order and checks that the single night reading is consistent
 * with the records served.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.f.a.protocol.Crc8;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import testsupport.BlePeripheral;

/** RestOn driver: found by its MAC, logged in, set up, its newest night downloaded and sent as sleep-pro (deviceType 11). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepaceRestOnSdkInfoTest extends DriverTestBase {
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String CHAR = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final int RECORDS = 480;
    /**
     * One day before now, in seconds, so the served night always lies in the past.
     */
    private final int nightStart = (int) (System.currentTimeMillis() / 1000) - 86400;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    /**
     * A copy-on-write list lets subList be taken while answer may still be appending.
     */
    private final List<Integer> commands = new CopyOnWriteArrayList<>();

    @Test
    public void newestNightIsSentAsSleepPro() throws Exception {
        BlePeripheral bed = new BlePeripheral("Z2", "C8:11:22:33:44:56").service(SERVICE, CHAR)
                .scanRecord(manufacturerRecord("Z2DEVICE00001")).onWrite((p, uuid, value) -> answer(p, value));
        SleepaceRestOnSdkInfo driver = new SleepaceRestOnSdkInfo(context, MMBluetooth.getInstance(context));
        firstReading(driver, bed);

        assertTrue(link.toString(), link.contains("connected"));
        assertEquals("[0, 27]", commands.subList(0, 2).toString());  // logs in, then asks for the product info
        assertEquals(1, readings.size());
        JSONObject night = new JSONObject(readings.get(0));
        assertEquals(11, night.getInt("deviceType"));
        assertTrue(night.getInt("deepSleep") > 0 && night.getInt("lightSleep") > 0);
        assertEquals(night.getInt("duration"), night.getInt("deepSleep") + night.getInt("lightSleep")
                + night.getInt("moderate_duration") + night.getInt("awake_duration"));
        assertEquals(62, night.getInt("avg_heart_rate"));
        assertEquals((nightStart + 30 * 60) * 1000L, night.getLong("start_at"));
    }

    /** The bed sensor: login, product info, settings, collection control, history summary and detail pages. */
    private void answer(BlePeripheral bed, byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] in = incoming.toByteArray();
        // Bytes 2–3 hold the big-endian total frame length; chunks are buffered until that many
        // bytes have arrived.
        if (in.length < 4 || in.length < (((in[2] & 0xff) << 8) | (in[3] & 0xff))) {
            return;
        }
        incoming.reset();
        ByteBuffer req = ByteBuffer.wrap(in);
        // The command code is at byte 8, after the 7-byte header and its CRC8 at byte 7.
        int cmd = in[8];
        commands.add(cmd);
        // Every reply body starts with one zero byte before the command-specific fields.
        ByteBuffer body = ByteBuffer.allocate(1200).put((byte) 0);
        if (cmd == 0) {
            body.putInt(1_700_000_000);
        } else if (cmd == 27) {
            body.put(new byte[]{'1', 3, 2, 0}).putInt(1_600_000_000).put("Z2DEVICE00001".getBytes());
        } else if (cmd == 9) {
            body.put((byte) 0).putShort((short) 1).putInt(nightStart).putShort((short) 0).putInt(RECORDS).put((byte) 1);
        } else if (cmd == 11) {
            // The page start is the int at byte 15, and the count is the short at byte 19 minus
            // that start, capped at 200. With 480 at byte 19, offset 200 returns 200 records and
            // offset 400 returns 80.
            int offset = req.getInt(15), count = Math.min(200, (req.getShort(19) & 0xffff) - offset);
            body.putInt(nightStart).putInt(offset).putShort((short) count).put(new byte[]{4, 0, 1, 1, 1, 2, 1, 3, 1});
            for (int i = offset; i < offset + count; i++) {
                // Records before 30, from 450 on, and at multiples of 97 are flagged as moving.
                // The 30 leading ones match the asserted start_at, 30 × 60 s after nightStart.
                boolean moving = i < 30 || i >= 450 || i % 97 == 0;
                body.put((byte) 15).put((byte) ((i / 60) % 2 == 0 ? 55 : 70)).put((byte) (moving ? 1 : 0)).put((byte) 0);
            }
        }
        // The reply echoes the request's header sequence byte (6) and message sequence bytes
        // (9–10) so the driver can pair it with its request.
        bed.notify(CHAR, frame(in[6], (byte) cmd, in[9], in[10], Arrays.copyOf(body.array(), body.position())));
    }

    private static byte[] frame(byte seq, byte cmd, byte msgSeqHi, byte msgSeqLo, byte[] payload) {
        // Header 8 bytes (including the CRC8), command and message sequence 3, payload, CRC32 4; a
        // 5-byte payload gives 20.
        int len = 8 + 3 + payload.length + 4;
        ByteBuffer b = ByteBuffer.allocate(len);
        b.put((byte) 0x12).put((byte) 0xEF).putShort((short) len).put((byte) 0).put((byte) 3).put(seq);
        // The CRC8 covers only the first 7 header bytes, so the length must already be written.
        b.put(Crc8.crc8((byte) 0, b.array(), 7));
        b.put(cmd).put(msgSeqHi).put(msgSeqLo).put(payload);
        CRC32 crc = new CRC32();
        // The CRC32 covers everything except its own last four bytes.
        crc.update(b.array(), 0, len - 4);
        b.putInt((int) crc.getValue());
        return b.array();
    }
}
