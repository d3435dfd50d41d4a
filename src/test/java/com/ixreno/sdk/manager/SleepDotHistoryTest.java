package com.ixreno.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.f.a.d.b.model.LoginBean;
import com.f.a.d.b.model.SleepAnalysis;
import com.f.a.d.b.model.SleepData;
import com.f.a.protocol.CallbackData;
import com.ixreno.sdk.callback.ResultCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import testsupport.BlePeripheral;

/** SleepDot: connect and log in, then download the night's records, which come back analysed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepDotHistoryTest {
    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String CHAR = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final int RECORDS = 240;
    private final int nightStart = (int) (System.currentTimeMillis() / 1000) - 86400;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    @Test
    public void nightIsDownloadedAndAnalysed() throws Exception {
        BlePeripheral.bluetoothOn();
        BlePeripheral dot = new BlePeripheral("SLEEPDOT-1", "C8:66:77:88:99:AA").service(SERVICE, CHAR)
                .onWrite((p, uuid, value) -> answer(p, value));
        DeviceManager manager = DeviceManager.getInstance(RuntimeEnvironment.getApplication());
        final List<CallbackData<LoginBean>> logins = new ArrayList<>();
        final List<CallbackData<List<SleepData>>> nights = new ArrayList<>();

        manager.connect("SLEEPDOT-1", dot.getDevice().getAddress(), "10-0", 100, 10000, new ResultCallback2<LoginBean>() {
            public void onResultCallback(CallbackData<LoginBean> data) { logins.add(data); }
        });
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0).isSuccess());
        assertEquals("SD-100", logins.get(0).getResult().getDeviceId());

        manager.queryRecords(nightStart - 3600, 10, new ResultCallback2<List<SleepData>>() {
            public void onResultCallback(CallbackData<List<SleepData>> data) { nights.add(data); }
        });
        waitFor(() -> !nights.isEmpty());
        assertTrue(nights.get(0).isSuccess());
        assertEquals(1, nights.get(0).getResult().size());
        SleepAnalysis a = nights.get(0).getResult().get(0).getAnalysis();
        assertNotNull(a);
        assertEquals(20, a.getLatencyMins());
        assertEquals(RECORDS - 40, a.getDeepMins() + a.getLightMins() + a.getTransMins() + a.getWakeMins());
        assertEquals(nightStart + 20 * 60, a.getStartTime());
        manager.close();
    }

    /** Collects written chunks into frames (up to the "$_@-" trailer) and answers each command. */
    private void answer(BlePeripheral dot, byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] in = incoming.toByteArray();
        if (in.length < 12 || in[in.length - 4] != '$' || in[in.length - 1] != '-') {
            return;
        }
        incoming.reset();
        ByteBuffer req = ByteBuffer.wrap(in);
        byte seq = in[4];
        byte cmd = in[7];
        ByteBuffer rsp = ByteBuffer.allocate(600).put(cmd).put((byte) 0);
        switch (cmd) {
            case 32: rsp.put((byte) 0).putInt(0); break;
            case 17:
                rsp.put(Arrays.copyOf("SLEEPDOT-1".getBytes(), 14)).put(Arrays.copyOf("SD-100".getBytes(), 14))
                        .putShort((short) 1).putShort((short) 105).putShort((short) 7).putInt(42).putShort((short) 0).putShort((short) 0);
                break;
            case 80: rsp.put((byte) 1).putInt(nightStart).put((byte) 60).putShort((short) RECORDS).put((byte) 0); break;
            case 81:
                int offset = req.getShort(12) & 0xffff, count = in[14] & 0xff;
                rsp.put((byte) count);
                for (int i = offset; i < offset + count; i++) {
                    int activity = i < 20 || i >= RECORDS - 20 ? 200 : (i / 30) % 2 == 0 ? 5 : 40;
                    rsp.putChar((char) (activity + 1)).putChar((char) activity).put((byte) 0);
                }
                break;
            default: break;
        }
        dot.notify(CHAR, frame(seq, Arrays.copyOf(rsp.array(), rsp.position())));
    }

    /** SleepDot answer: header (0, 3 = answer, version 1, 0, sequence, length 10), body, CRC32, "$_@-". */
    private static byte[] frame(byte seq, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(7 + body.length + 8);
        b.put((byte) 0).put((byte) 3).put((byte) 1).put((byte) 0).put(seq).putShort((short) 10).put(body);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue()).put(new byte[]{36, 95, 64, 45});
        return b.array();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
