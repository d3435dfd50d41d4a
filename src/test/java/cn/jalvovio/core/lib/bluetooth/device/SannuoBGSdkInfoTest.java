/*
 * Checks the SN glucose driver against a local stub server. Once services are discovered, a meter
 * result frame makes the SDK authenticate with the cloud; that first frame yields no reading. A
 * second frame is then delivered to the app as JSON and uploaded, and both the app reading and the
 * uploaded fields are asserted.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static com.dortano.handler.GlucoseMeterTest.feed;
import static com.dortano.handler.GlucoseMeterTest.resultFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortano.handler.GlucoseMeterTest;
import com.dortano.handler.MainHandler;
import com.dortano.upload.GlucoseDatabase;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import stubserver.DortanoEndpoints;
import stubserver.StubServer;

/**
 * The SN glucose driver: a meter's result frame has the SDK authenticate with the cloud, then reaches the app as
 * {deviceType 4, glucoseValue} and is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SannuoBGSdkInfoTest extends DriverTestBase {
    private StubServer server;

    @After
    public void tearDown() {
        // Closes the handler singleton so no state leaks into the next test, then stops the
        // server.
        MainHandler.getInstance(context).close();
        server.stop();
    }

    @Test
    public void meterResultReachesTheAppAsGlucoseReadingAfterSdkAuth() throws Exception {
        server = StubServer.start(0).pointSettingsHere();
        GlucoseMeterTest.meterNear();
        new SannuoBGSdkInfo(context).onServicesDiscovered(owner);

        byte[] frame = resultFrame(72, 250);
        // The first frame only completes authentication: the token becomes valid but no reading is
        // recorded.
        feed(frame);
        waitFor(GlucoseDatabase::isTokenValid);
        assertTrue(readings.isEmpty());

        // With a valid token the same frame now reaches the app; 72 becomes glucoseValue 7.2.
        feed(frame);
        waitFor(() -> !readings.isEmpty());
        assertEquals(1, readings.size());
        JSONObject reading = new JSONObject(readings.get(0));
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(7.2, reading.getDouble("glucoseValue"), 0.001);

        waitFor(() -> !DortanoEndpoints.readings(server).isEmpty());
        JsonObject up = DortanoEndpoints.readings(server).get(0);
        // The upload sends the value as a two-decimal string, 7.2 becoming "7.20".
        assertEquals("7.20", up.get("result").getAsString());
        assertEquals("C01500112233", up.get("deviceId").getAsString());
        assertEquals("-1", up.get("isHistoricalData").getAsString());
        Calendar c = Calendar.getInstance();
        // testTime is in seconds, so it is scaled to milliseconds before it is read as a local
        // date.
        c.setTimeInMillis(up.get("testTime").getAsLong() * 1000);
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
    }
}
