package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import testsupport.BlePeripheral;

/** The Dongha band driver against a band played on the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class DonghaSdkInfoTest extends DriverTestBase {
    private static final String SERVICE = "00000af0-0000-1000-8000-00805f9b34fb";
    private static final String NORMAL_WRITE = "00000af6-0000-1000-8000-00805f9b34fb";
    private static final String NORMAL_NOTIFY = "00000af7-0000-1000-8000-00805f9b34fb";
    private static final String HEALTH_WRITE = "00000af1-0000-1000-8000-00805f9b34fb";
    private static final String HEALTH_NOTIFY = "00000af2-0000-1000-8000-00805f9b34fb";
    private static final String MAC = "C0:11:22:33:44:55";

    private BlePeripheral band;
    private final Map<UUID, ByteArrayOutputStream> rx = new HashMap<>();

    @Before
    public void setUp() {
        ProtocolUtils.getInstance().init(context, true);
        band = new BlePeripheral("DH-Band", MAC).service(SERVICE, NORMAL_WRITE, NORMAL_NOTIFY, HEALTH_WRITE, HEALTH_NOTIFY)
                .onWrite((p, uuid, value) -> onFrame(uuid, value));
        // On a phone the link comes up after connectGatt has returned (the SDK needs the gatt it
        // returns), so the band accepts the connection on the next turn of the main looper.
        try {
            Method accept = BlePeripheral.class.getDeclaredMethod("accept", BluetoothGatt.class);
            accept.setAccessible(true);
            shadowOf(band.getDevice()).setGattConnectionInterceptor(g -> new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    accept.invoke(band, g);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        // the SDK's singletons outlive the test: drop the link and this driver's listeners
        BleManager.getInstance().close();
        Protocol.getInstance().clearCallBack();
        Protocol.getInstance().removeIBindCodeCallBack();
    }

    /** The band's side of the protocol: joins the phone's frames and answers whole messages. */
    private void onFrame(UUID uuid, byte[] f) {
        ByteArrayOutputStream m = rx.computeIfAbsent(uuid, k -> new ByteArrayOutputStream());
        if (f[1] == 1 || f[1] == 2) {
            m.reset();
            m.write(f, 0, 6);
            m.write(f, 6, 14);
        } else {
            m.write(f, 2, 18);
        }
        byte[] b = m.toByteArray();
        int len = (b[4] & 0xFF) | (b[5] & 0xFF) << 8;
        if (b.length - 6 < len) return;
        int code = (b[2] & 0xFF) | (b[3] & 0xFF) << 8;
        Calendar now = Calendar.getInstance();
        String today = "\"year\":" + now.get(Calendar.YEAR) + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + ",\"day\":" + now.get(Calendar.DAY_OF_MONTH);
        switch (code) {
            case 200: send(NORMAL_NOTIFY, 1, 200, "{\"bind_ret_code\":0,\"auth_length\":0}"); break;
            case 301: send(NORMAL_NOTIFY, 1, 301, "{\"deivceId\":120,\"firmwareVersion\":3}"); break;
            case 303: send(NORMAL_NOTIFY, 1, 303, "{\"stepCalculation\":true,\"sleepMonitor\":true,\"heartRate\":true}"); break;
            case 10: send(NORMAL_NOTIFY, 2, 4, new byte[]{0x00, 0x22, 0, 0, 0, 0}); break; // config done (base 8704)
            case 8: // health sync request: today's steps, then done
                send(HEALTH_NOTIFY, 1, 6000, "{\"healthSport\":{" + today + ",\"totalStepCount\":5230,\"totalCalory\":210,\"totalDistance\":3800},\"items\":[]}");
                send(HEALTH_NOTIFY, 2, 5, new byte[]{0x00, 0x23, 0, 0, 0, 0}); // done (base 8960)
                break;
            default: break;
        }
    }

    private void send(String characteristic, int kind, int code, String json) {
        send(characteristic, kind, code, json.getBytes(Charset.forName("UTF-8")));
    }

    private void send(String characteristic, int kind, int code, byte[] p) {
        int off = Math.min(14, p.length);
        byte[] f = new byte[20];
        f[0] = (byte) (characteristic.equals(HEALTH_NOTIFY) ? 0x08 : 0x33);
        f[1] = (byte) kind;
        f[2] = (byte) code; f[3] = (byte) (code >> 8);
        f[4] = (byte) p.length; f[5] = (byte) (p.length >> 8);
        System.arraycopy(p, 0, f, 6, off);
        band.notify(characteristic, f);
        for (int seq = 1; off < p.length; seq++) {
            f = new byte[20];
            f[0] = (byte) (characteristic.equals(HEALTH_NOTIFY) ? 0x08 : 0x33);
            f[1] = (byte) (0x80 | seq);
            int n = Math.min(18, p.length - off);
            System.arraycopy(p, off, f, 2, n);
            off += n;
            band.notify(characteristic, f);
        }
    }

    private static void run(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void scanBindAndSyncHandTodaysStepsOn() throws Exception {
        DonghaSdkInfo driver = new DonghaSdkInfo(context);
        final List<Map> scans = new ArrayList<>();
        driver.scanBluetooth((IScanCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IScanCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onScanResult")) scans.add(new HashMap((Map) args[0]));
                    return null;
                }), 5000);
        band.advertise();
        run(1);
        assertTrue(scans.get(0).containsKey("DH-Band:" + MAC));

        driver.setDevice("DH-Band", MAC);
        driver.onServicesDiscovered(owner);
        connect(driver);
        // the band's notifications are switched on in real time, as the 3 s before the bind give them on a phone
        waitFor(() -> link.contains("discovered"));
        run(4); // the bind request goes out 3 s after the services were found, from its retry timer's thread
        assertTrue(link.toString(), link.contains("connected"));
        // bound, then the configuration sync has asked the band for its details
        waitFor(() -> ProtocolUtils.getInstance().getDeviceByDb() != null);
        assertTrue(ProtocolUtils.getInstance().getBindStatus());
        assertEquals(120, ProtocolUtils.getInstance().getDeviceByDb().deivceId);
        run(30); // user info 15 s after the bind, the health sync 8 s after that
        assertEquals(1, readings.size());
        JSONObject steps = new JSONObject(readings.get(0));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(5230, steps.getInt("step"));
        assertEquals(210, steps.getInt("calorie"));
    }
}
