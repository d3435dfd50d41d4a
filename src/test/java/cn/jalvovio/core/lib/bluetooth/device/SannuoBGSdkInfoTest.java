package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.dortano.config.DeviceHolder;
import com.dortano.handler.MainHandler;
import com.dortano.protocol.MachineCommand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import stubserver.StubServer;

/** The SN glucose driver: a meter's result frame reaches the app as {deviceType 4, glucoseValue}. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SannuoBGSdkInfoTest {
    private StubServer server;

    @After
    public void tearDown() {
        MainHandler.getInstance(RuntimeEnvironment.getApplication()).close();
        server.stop();
    }

    @Test
    public void meterResultReachesTheAppAsGlucoseReading() throws Exception {
        server = StubServer.start(0).pointSettingsHere();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        java.lang.reflect.Field single = MainHandler.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        SannuoBGSdkInfo driver = new SannuoBGSdkInfo(app);
        final List<String> readings = new ArrayList<>();
        driver.onServicesDiscovered(new IDeviceCallback() {
            public void connectStateCallback(boolean connect) { }
            public void bluetoothStateCallback(boolean open) { }
            public void onParseCallback(int uuidType, String value, boolean valid) { readings.add(value); }
            public void deviceMsgCallBack(int what, String msg) { }
        });
        DeviceHolder.setTarget(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:15:00:11:22:33"), -10, true);

        byte[] f = {'S', 'N', 16, 0, 1, 0x04, 26, 12, 17, 8, 30, 0, 0, 72, 22, 0, (byte) 250, 0, 0};
        byte sum = 0;
        for (int i = 2; i < f.length - 1; i++) sum += f[i];
        f[f.length - 1] = sum;
        for (int round = 0; round < 2 && readings.isEmpty(); round++) {
            for (byte b : f) MachineCommand.parseByte(b);
            for (int i = 0; i < 250 && readings.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        assertTrue(readings.toString(), readings.size() == 1);
        JSONObject reading = new JSONObject(readings.get(0));
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(7.2, reading.getDouble("glucoseValue"), 0.001);
    }
}
