/*
 * Drives the band SDK through Robolectric. setUp initialises ProtocolUtils and installs a
 * dynamic-proxy ProtocalCallBack that records the name and arguments of each call in calls.
 * receive() cuts a JSON message into 20-byte frames with frames(), feeds them to
 * Protocol.ReceiveDatafromBle, then idles the main looper so posted callbacks run. call() looks
 * the results up for the assertions. tearDown detaches both callbacks from the Protocol singleton.
 */
package com.solmeza.multi.nativeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.service.BleConnectService;
import com.solmeza.multi.service.TimeZoneService;
import com.solmeza.multi.share.BleSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** The band SDK's start-up and the band protocol through its native library. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolUtilsTest {
    private Application app;
    /**
     * Holds one entry per callback in arrival order: the method name, then its argument array.
     */
    private final List<Object[]> calls = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Besides setting up the SDK, this starts the two services whose launch the first test
        // reads back in order.
        ProtocolUtils.getInstance().init(app, true);
        Protocol.getInstance().setProtocalCallBack((ProtocalCallBack) Proxy.newProxyInstance(
                ProtocalCallBack.class.getClassLoader(), new Class<?>[]{ProtocalCallBack.class},
                (proxy, method, args) -> {
                    // equals and hashCode are answered by identity so the SDK can compare or store
                    // the proxy; every other method is recorded and returns null.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // the SDK's singletons outlive the test
        Protocol.getInstance().clearCallBack();
        // This also drops the bind callback that bindReplyBindsTheBandAndRefusalFails installs.
        Protocol.getInstance().removeIBindCodeCallBack();
    }

    /** A band message as the band frames it: start frame, then continuation frames. */
    private static List<byte[]> frames(int channel, int kind, int code, byte[] payload) {
        List<byte[]> out = new ArrayList<byte[]>();
        byte[] f = new byte[20];
        // Start frame layout: byte 0 is the channel, byte 1 the kind, bytes 2–3 the code (low byte
        // first), bytes 4–5 the payload length (low byte first), and bytes 6–19 up to 14 payload
        // bytes.
        f[0] = (byte) channel; f[1] = (byte) kind;
        f[2] = (byte) code; f[3] = (byte) (code >> 8);
        f[4] = (byte) payload.length; f[5] = (byte) (payload.length >> 8);
        int off = Math.min(14, payload.length);
        System.arraycopy(payload, 0, f, 6, off);
        out.add(f);
        // Continuation frames carry the channel, then 0x80 ORed with a sequence number from 1,
        // then up to 18 payload bytes. A 40-byte payload gives a start frame with 14 bytes, frame
        // 1 with 18 and frame 2 with 8, zero-padded.
        for (int seq = 1; off < payload.length; seq++) {
            f = new byte[20];
            f[0] = (byte) channel; f[1] = (byte) (0x80 | seq);
            int n = Math.min(18, payload.length - off);
            System.arraycopy(payload, off, f, 2, n);
            off += n;
            out.add(f);
        }
        return out;
    }

    private static void receive(int channel, int code, String json) {
        // Every message is sent with kind 1 and its JSON encoded as UTF-8.
        for (byte[] f : frames(channel, 1, code, json.getBytes(Charset.forName("UTF-8")))) {
            Protocol.getInstance().ReceiveDatafromBle(f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object[] call(String name) {
        // Returns the arguments of the first recorded call with that name, or null if it never
        // came.
        for (Object[] c : calls) {
            if (c[0].equals(name)) return (Object[]) c[1];
        }
        return null;
    }

    @Test
    public void initStartsTheServicesAndTheNativeLibrary() {
        // getNextStartedService consumes the started services in order, so this pins
        // BleConnectService as started before TimeZoneService.
        assertEquals(BleConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TimeZoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // not bound: the library is in no-bind mode
        assertEquals(Protocol.SYS_MODE_SET_NOBIND, Protocol.getInstance().GetMode());
    }

    @Test
    public void healthSportFramesBecomeARecordAndACallback() {
        receive(0x08, ProtocolEvt.TRAN_JSON_HEALTH_SPORT.toIndex(),
                "{\"healthSport\":{\"year\":2026,\"month\":12,\"day\":16,\"totalStepCount\":8421,\"totalCalory\":312,\"totalDistance\":6100},"
                        + "\"items\":[{\"year\":2026,\"month\":12,\"day\":16,\"hour\":8,\"stepCount\":4000},{\"year\":2026,\"month\":12,\"day\":16,\"hour\":9,\"stepCount\":4421}]}");

        // One JSON message yields the callback, a stored day record, the stored hourly items and
        // the offset index, all checked below.
        Object[] args = call("onHealthSport");
        assertNotNull(args);
        assertEquals(8421, ((HealthSport) args[0]).getTotalStepCount());
        HealthSport stored = DBHelper.getInstance().getHealthSportByDay(ProtocolUtils.getInstance().getBindId(), 2026, 12, 16);
        assertEquals(6100, stored.getTotalDistance());
        assertEquals(2, DBHelper.getInstance().getHealthSportItemByDay(ProtocolUtils.getInstance().getBindId(), 2026, 12, 16).size());
        // The offset index equals the two hourly items sent.
        assertEquals(2, BleSharedPreferences.getInstance().getSportOffsetIndex());
    }

    @Test
    public void bindReplyBindsTheBandAndRefusalFails() {
        final List<String> results = new ArrayList<String>();
        Protocol.getInstance().setIBindCodeCallBack(new IBindCodeCallBack() {
            public void bindSuccess() { results.add("success"); }
            public void bindFail() { results.add("fail"); }
            public void bindAuth() { results.add("auth"); }
        });
        // Bind return code 1 must report a failure and code 0 a success, in that order, after
        // which the band counts as bound.
        receive(0x33, ProtocolEvt.BIND_CMD_REQUEST.toIndex(), "{\"bind_ret_code\":1,\"auth_length\":0}");
        receive(0x33, ProtocolEvt.BIND_CMD_REQUEST.toIndex(), "{\"bind_ret_code\":0,\"auth_length\":0}");
        assertEquals("[fail, success]", results.toString());
        assertTrue(BleSharedPreferences.getInstance().getIsBind());
    }
}
