package com.dortano.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.dortano.config.AppConfig2;
import com.dortano.config.DeviceHolder;
import com.dortano.listener.ResultListener;
import com.dortano.model.GlucoseMeasurement;
import com.dortano.protocol.MachineCommand;
import com.dortano.upload.GlucoseDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.DortanoEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GlucoseMeterTest {
    private static final String MAC = "C0:15:00:11:22:33";
    private StubServer server;
    private MainHandler handler;
    private final List<GlucoseMeasurement> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).pointSettingsHere();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        java.lang.reflect.Field single = MainHandler.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        handler = MainHandler.getInstance(app);
        handler.setSyncListener(new ResultListener<GlucoseMeasurement>() {
            public void onReceiveSucess(GlucoseMeasurement m) { results.add(m); }
            public void onReceiveSyncData(GlucoseMeasurement m) { }
            public void onStatusChange(int status) { }
        });
        DeviceHolder.setTarget(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -10, true);
    }

    @After
    public void tearDown() {
        handler.close();
        server.stop();
    }

    /** A meter's result frame: the SDK authenticates with the cloud, then reports the reading, stores and uploads it. */
    @Test
    public void resultFrameGivesTheReadingAfterSdkAuth() {
        byte[] frame = resultFrame(56, 253);
        feed(frame);
        waitFor(GlucoseDatabase::isTokenValid);
        assertTrue(results.isEmpty());

        feed(frame);
        waitFor(() -> !results.isEmpty());
        GlucoseMeasurement m = results.get(0);
        assertEquals(5.6f, m.getGlucose(), 0.001f);
        assertEquals(25.3f, m.getTemperature(), 0.001f);
        Calendar c = Calendar.getInstance();
        c.setTime(m.getDate());
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));

        waitFor(() -> !DortanoEndpoints.readings(server).isEmpty());
        JsonObject up = DortanoEndpoints.readings(server).get(0);
        assertEquals("5.60", up.get("result").getAsString());
        assertEquals(MAC.replace(":", ""), up.get("deviceId").getAsString());
        assertEquals("-1", up.get("isHistoricalData").getAsString());
    }

    /** A frame with a wrong checksum is dropped; an SDK key the cloud does not know fails the auth (error 16). */
    @Test
    public void badFrameIsDroppedAndUnknownKeyFailsAuth() {
        byte[] frame = resultFrame(56, 253);
        frame[frame.length - 1]++;
        feed(frame);
        idle();
        assertTrue(server.log.toString(), server.log.isEmpty());

        String key = AppConfig2.accessKey;
        AppConfig2.accessKey = "other-key";
        try {
            frame[frame.length - 1]--;
            feed(frame);
            waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()
                    && errorBroadcast() != null);
            assertEquals(16, errorBroadcast().getIntExtra(MainHandler.EXTRA_ERROR_STATUS_KEY, 0));
            assertFalse(GlucoseDatabase.isTokenValid());
        } finally {
            AppConfig2.accessKey = key;
        }
    }

    private Intent errorBroadcast() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MainHandler.ACTION_ERROR_STATE.equals(i.getAction())) return i;
        }
        return null;
    }

    /** 'S' 'N' LEN=16 SEQ CMD=04: 2026-12-17 08:30:00, glucose (tenths), ambient, temperature (tenths), state; CHK. */
    private static byte[] resultFrame(int glucose, int temperature) {
        byte[] f = {'S', 'N', 16, 0, 1, 0x04, 26, 12, 17, 8, 30, 0, (byte) (glucose >> 8), (byte) glucose, 22,
                (byte) (temperature >> 8), (byte) temperature, 0, 0};
        byte sum = 0;
        for (int i = 2; i < f.length - 1; i++) sum += f[i];
        f[f.length - 1] = sum;
        return f;
    }

    private static void feed(byte[] frame) {
        for (byte b : frame) MachineCommand.parseByte(b);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
