package com.ixreno.sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.f.a.d.a.bean.LoginBean;
import com.f.a.protocol.CallbackData;
import com.f.a.protocol.Crc8;
import com.ixreno.sdk.callback.ResultCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import testsupport.BlePeripheral;

/** RestOn bed sensor: connect over BLE and log in (cmd 0, then product info cmd 27); the device answers each request. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RestOnConnectTest {
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String CHAR = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final List<Integer> commands = new ArrayList<>();

    @Test
    public void connectLogsInAndReportsTheDevice() throws Exception {
        BlePeripheral.bluetoothOn();
        BlePeripheral bed = new BlePeripheral("Z2-001", "C8:11:22:33:44:55").service(SERVICE, CHAR)
                .onWrite((p, uuid, value) -> answer(p, value));
        final List<CallbackData<LoginBean>> results = new ArrayList<>();

        CachedDeviceSession.getInstance(RuntimeEnvironment.getApplication()).connect("Z2DEVICE00001", bed.getDevice().getAddress(),
                "9-0", 100, 10000, new ResultCallback2<LoginBean>() {
                    @Override
                    public void onResultCallback(CallbackData<LoginBean> data) {
                        results.add(data);
                    }
                });
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals("Z2DEVICE00001", results.get(0).getResult().getDeviceId().trim());
        assertEquals("13", results.get(0).getResult().getHardwareVersion());
        assertEquals("[0, 27]", commands.toString());
    }

    /** Collects the written chunks into frames and answers login and product info, as the device does. */
    private void answer(BlePeripheral bed, byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] in = incoming.toByteArray();
        if (in.length < 4 || in.length < (((in[2] & 0xff) << 8) | (in[3] & 0xff))) {
            return;
        }
        incoming.reset();
        byte seq = in[6];
        int cmd = in[8];
        commands.add(cmd);
        ByteBuffer body = ByteBuffer.allocate(32).put((byte) 0);
        if (cmd == 0) {
            body.putInt(1_700_000_000);
        } else {
            // versions '1' 3 2 0, production time, 13-byte id
            body.put(new byte[]{'1', 3, 2, 0}).putInt(1_600_000_000).put("Z2DEVICE00001".getBytes());
        }
        bed.notify(CHAR, frame(seq, (byte) cmd, in[9], in[10], java.util.Arrays.copyOf(body.array(), body.position())));
    }

    private static byte[] frame(byte seq, byte cmd, byte msgSeqHi, byte msgSeqLo, byte[] payload) {
        int len = 8 + 3 + payload.length + 4;
        ByteBuffer b = ByteBuffer.allocate(len);
        b.put((byte) 0x12).put((byte) 0xEF).putShort((short) len).put((byte) 0).put((byte) 3).put(seq);
        b.put(Crc8.crc8((byte) 0, b.array(), 7));
        b.put(cmd).put(msgSeqHi).put(msgSeqLo).put(payload);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 0, len - 4);
        b.putInt((int) crc.getValue());
        return b.array();
    }
}
