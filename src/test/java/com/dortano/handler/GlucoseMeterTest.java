/*
 * Feeds meter frames byte by byte through MachineCommand.parseByte into a fresh MainHandler, with
 * the settings pointed at a test server. The tests then check the requests, error broadcasts and
 * token state that follow. setUp resets the handler singleton before getInstance so every test
 * gets a new handler, and tearDown closes it before stopping the server.
 */
package com.dortano.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.dortano.config.AppConfig2;
import com.dortano.config.DeviceHolder;
import com.dortano.protocol.MachineCommand;
import com.dortano.upload.GlucoseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The meter's frames: a result frame's path (auth, reading, upload) runs through its driver (SannuoBGSdkInfoTest). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GlucoseMeterTest {
    /**
     * Address of the remote device that meterNear registers as the target.
     */
    private static final String MAC = "C0:15:00:11:22:33";
    private StubServer server;
    private MainHandler handler;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0).pointSettingsHere();
        meterNear();
        handler = MainHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A fresh handler to come (the SDK keeps one), allowed to read the phone's id, and the meter as its target. */
    public static void meterNear() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clearing the static field through reflection makes the next getInstance build a new
        // handler instead of returning one from an earlier test.
        java.lang.reflect.Field single = MainHandler.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        DeviceHolder.setTarget(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -10, true);
    }

    @After
    public void tearDown() {
        handler.close();
        server.stop();
    }

    /** A frame with a wrong checksum is dropped; an SDK key the cloud does not know fails the auth (error 16). */
    @Test
    public void badFrameIsDroppedAndUnknownKeyFailsAuth() {
        // For glucose 56 and temperature 253, the bytes summed from LEN onwards total 189, which
        // wraps to -67 in the byte sum and is stored as the last byte.
        byte[] frame = resultFrame(56, 253);
        // Incrementing the last byte breaks the checksum, so the frame is expected to be dropped
        // with no request, leaving the log empty after the looper runs.
        frame[frame.length - 1]++;
        feed(frame);
        idle();
        assertTrue(server.log.toString(), server.log.isEmpty());

        String key = AppConfig2.accessKey;
        // The key is swapped for one the cloud does not know and is restored in finally, so later
        // tests see the original.
        AppConfig2.accessKey = "other-key";
        try {
            // Undoing the increment restores a valid checksum, so this frame passes the parser and
            // reaches the auth step.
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

    /**
     * Returns the first broadcast with the error action, in the order sent, or null if none has
     * been sent yet.
     */
    private Intent errorBroadcast() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MainHandler.ACTION_ERROR_STATE.equals(i.getAction())) return i;
        }
        return null;
    }

    /** 'S' 'N' LEN=16 SEQ CMD=04: 2026-12-17 08:30:00, glucose (tenths), ambient, temperature (tenths), state; CHK. */
    public static byte[] resultFrame(int glucose, int temperature) {
        // Glucose and temperature are each split big-endian into two bytes: 253 becomes 0 and
        // (byte) 253, which is -3.
        byte[] f = {'S', 'N', 16, 0, 1, 0x04, 26, 12, 17, 8, 30, 0, (byte) (glucose >> 8), (byte) glucose, 22,
                (byte) (temperature >> 8), (byte) temperature, 0, 0};
        byte sum = 0;
        // The checksum sums every byte from LEN up to the one before it, wrapping in byte
        // arithmetic; the two leading letters are left out.
        for (int i = 2; i < f.length - 1; i++) sum += f[i];
        f[f.length - 1] = sum;
        return f;
    }

    public static void feed(byte[] frame) {
        // Bytes go in one at a time, as the parser consumes a stream.
        for (byte b : frame) MachineCommand.parseByte(b);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Polls up to 500 times with a 20 ms sleep and a main looper run after each, about 10 s,
        // before the final assertion reports a timeout.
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
