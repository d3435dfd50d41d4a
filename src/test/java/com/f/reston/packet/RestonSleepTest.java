/*
 * Checks two device paths. SleepReportBuilder turns a synthetic night's summary and vital-sign
 * arrays into a sleep report. DeviceSyncManager parses push frames built by pushFrame and hands
 * its results to the callback that results installs. Frames may arrive in chunks and are expected
 * to be reassembled, and a frame with a wrong CRC32 is expected to yield no result. Each push test
 * installs its own callback and list on the link from getInstance.
 */
package com.f.reston.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.f.a.d.a.bean.RealTimeBean;
import com.f.a.d.a.bean.SleepAnalysis;
import com.f.a.d.a.bean.SleepSummary;
import com.f.a.d.a.bean.VitalSignsDetail;
import com.f.a.d.a.report.SleepReportBuilder;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.ConnectionState;
import com.f.a.protocol.Crc8;
import com.f.a.protocol.DeviceType;
import com.ixreno.sdk.callback.FullCallback;
import com.ixreno.sdk.callback.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RestonSleepTest {

    /** A night of 480 minutes: 30 restless, 420 asleep (deep at a low heart rate), 30 restless again. */
    @Test
    public void historyOfANightGivesItsSleepReport() {
        int n = 480, start = 1_700_000_000;
        int[] breath = new int[n], heart = new int[n], status = new int[n], value = new int[n];
        for (int i = 0; i < n; i++) {
            breath[i] = 15;
            // Heart rate alternates hourly between 55 and 70; minutes 30 to 449 hold 210 of each,
            // so the mean is 62.5 and the expected 62 drops the half.
            heart[i] = (i / 60) % 2 == 0 ? 55 : 70;
            // Motion is flagged for the first and last 30 minutes and at minutes 97, 194, 291 and
            // 388, single restless minutes inside the sleep that the test still expects to count
            // among the 420 asleep.
            status[i] = i < 30 || i >= 450 || i % 97 == 0 ? 1 : 0;
        }
        SleepSummary summary = new SleepSummary();
        summary.setStartTime(start);
        summary.setRecordCount(n);
        VitalSignsDetail vitals = new VitalSignsDetail();
        vitals.setBreathRate(breath);
        vitals.setHeartRate(heart);
        vitals.setMotionLevels(status);
        // Signal quality stays all zero.
        vitals.setSignalQuality(value);

        SleepAnalysis a = SleepReportBuilder.build(summary, vitals, 1, DeviceType.DEVICE_TYPE_Z2);

        assertEquals(30, a.getFallAsleepTime());
        assertEquals(420, a.getSleepAllTime());
        // Sleep starts after the 30 restless minutes, 1800 s after the summary start, and lasts
        // 420 minutes.
        assertEquals(start + 30 * 60, a.getStartTime());
        assertEquals(a.getStartTime() + 420 * 60, a.getEndTime());
        assertTrue(a.getDeepAllTime() > 0 && a.getLightAllTime() > 0);
        assertEquals(420, a.getDeepAllTime() + a.getLightAllTime() + a.getRemAllTime() + a.getWakeAllTime());
        assertEquals(62, a.getAverageHeartRate());
        assertTrue(a.getSleepScore() > 0 && a.getSleepScore() <= 100);
    }

    @Test
    public void realTimePushIsParsedAndABadCrcDropped() {
        DeviceSyncManager link = DeviceSyncManager.getInstance(RuntimeEnvironment.getApplication());
        List<CallbackData> results = results(link);
        // cmd 7: timestamp, flags, 1 row, layout (breath 1 byte, heart 1 byte), row 16 / 62
        byte[] body = ByteBuffer.allocate(15).putInt(1_700_000_000).putShort((short) 0).putShort((short) 1)
                .put(new byte[]{2, 0, 1, 1, 1, 16, 62}).array();
        byte[] frame = pushFrame((byte) 7, body);
        // Splitting after 10 bytes cuts inside the sequence field, so the link must buffer the
        // first part and complete the frame with the second before parsing.
        link.onDataReceived(Arrays.copyOfRange(frame, 0, 10));
        link.onDataReceived(Arrays.copyOfRange(frame, 10, frame.length));

        // The reassembled frame gives exactly one result, of type 2007, carrying the row's breath
        // 16 and heart 62.
        assertEquals(1, results.size());
        assertEquals(2007, results.get(0).getType());
        RealTimeBean bean = (RealTimeBean) results.get(0).getResult();
        assertEquals(16, bean.getBreathRate());
        assertEquals(62, bean.getHeartRate());

        // Flipping the low bit of the last CRC32 byte makes the checksum wrong, and the whole
        // frame sent at once adds no result.
        frame[frame.length - 1] ^= 1;
        link.onDataReceived(frame);
        assertEquals(1, results.size());
    }

    @Test
    public void realTimePushWithA128ColumnLayoutIsParsed() {
        DeviceSyncManager link = DeviceSyncManager.getInstance(RuntimeEnvironment.getApplication());
        List<CallbackData> results = results(link);
        // 1 row of 128 one-byte columns: breath (key 0) 16, heart (key 1) 62, then keys 20.. unused
        ByteBuffer body = ByteBuffer.allocate(8 + 1 + 256 + 128).putInt(1_700_000_000).putShort((short) 0).putShort((short) 1);
        // 128 does not fit a signed byte and is stored as -128, so the parser has to read the
        // count unsigned to find 128 columns.
        body.put((byte) 128);
        for (int i = 0; i < 128; i++) {
            // Columns 0 and 1 get their own keys; the other 126 all carry key 20, each one byte
            // wide.
            body.put((byte) (i < 2 ? i : 20)).put((byte) 1);
        }
        body.put((byte) 16).put((byte) 62);
        link.onDataReceived(pushFrame((byte) 7, body.array()));

        assertEquals(1, results.size());
        RealTimeBean bean = (RealTimeBean) results.get(0).getResult();
        assertEquals(16, bean.getBreathRate());
        assertEquals(62, bean.getHeartRate());
    }

    /** RestOn push: 8-byte header (CRC-8 over 7), cmd, message sequence, body, CRC32 over all before it. */
    /** The results the link hands its callback, collected in order. */
    private static List<CallbackData> results(DeviceSyncManager link) {
        // The callback fills this list, and the tests read it right after onDataReceived,
        // expecting results to be delivered during that call.
        final List<CallbackData> results = new ArrayList<>();
        link.setCallback(new FullCallback() {
            @Override
            public void onStateChange(Message message, ConnectionState state) {
            }

            @Override
            public void onResultCallback(CallbackData data) {
                results.add(data);
            }
        });
        return results;
    }

    private static byte[] pushFrame(byte cmd, byte[] body) {
        // The length covers the 8-byte header, the cmd and 2-byte sequence, the body and the
        // 4-byte CRC32; a 15-byte body gives 30, which the header stores as a big-endian short.
        int len = 8 + 3 + body.length + 4;
        ByteBuffer b = ByteBuffer.allocate(len);
        b.put((byte) 0x12).put((byte) 0xEF).putShort((short) len).put((byte) 0).put((byte) 1).put((byte) 0);
        // The CRC-8 starts from 0 over the first seven header bytes, which include the length, so
        // it can only be computed after the length is written.
        b.put(Crc8.crc8((byte) 0, b.array(), 7));
        b.put(cmd).putShort((short) 0).put(body);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 0, len - 4);
        // The CRC32 covers everything before it and is written big-endian, ByteBuffer's default
        // order.
        b.putInt((int) crc.getValue());
        return b.array();
    }
}
