package incloud.enn.cn.laikang.activities.miaojia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jalvovio.core.lib.BleTestBase;
import cn.jalvovio.lib.MiaoApplication;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.service.model.FetchDeviceDataRespEvent;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;
import stubserver.MiaoEndpoints;
import testsupport.BlePeripheral;

/** Jobs 40 and 43: measuring with a Bluetooth device from its screens, the readings reaching the user's record. */
@RunWith(RobolectricTestRunner.class)
public class BleMeasureJobTest extends MiaoJobTestBase {
    private static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String FFF3 = "0000fff3-0000-1000-8000-00805f9b34fb";
    private static final String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    @Before
    public void bluetoothOn() {
        BleTestBase.freshBluetooth();
    }

    @After
    public void disconnect() {
        MiaoApplication.getMiaoHealthManager().disConnectAll();
    }

    /** Job 40 (and 37's SDK list): scan, pick, bind and measure a catalogue meter; My devices then lists it. */
    @Test
    public void sdkMeterIsBoundAndItsReadingUploaded() {
        MiaoEndpoints.addDevice(server, "SN-BP-40", "云血压计40", 3, 29, 1, 3);
        // the meter (connect_type 29) measures when the phone writes 0x0A and notifies pulse, systolic, diastolic
        BlePeripheral meter = new BlePeripheral("YMETECH", "11:22:33:44:55:40").service(FFF0, FFF1, FFF2)
                .onWrite((device, characteristic, value) -> {
                    if (value[0] == 0x0A) device.notify(FFF1, new byte[]{0x55, 0x01, 73, 123, 83});
                });
        SearchDeviceResultActivity found = scanned(meter, "SN-BP-40");
        clickText(found.findViewById(R.id.device_result), "YMETECH");
        Intent home = until("Home opened", () -> {
            meter.advertise();
            return shadowOf(found).getNextStartedActivity();
        });
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("QuotaType", -1));
        until("the reading on the server", () -> "123".equals(readings().get("XYZBXY001003")));
        assertEquals("83", readings().get("XYZBXY001002"));

        BlueToothDeviceActivity mine = open(BlueToothDeviceActivity.class, new Intent(app, BlueToothDeviceActivity.class).putExtra("type_id", 3));
        View devices = mine.findViewById(R.id.device_list);
        until("the bound meter", () -> ScreenTestBase.texts(devices).contains("设备号：11:22:33:44:55:40"));
    }

    /** Job 40: another device (a headset) dropping its link while the meter is connected: the meter's reading still comes in. */
    @Test
    public void otherDeviceDisconnectingLeavesTheMeterMeasuring() {
        MiaoEndpoints.addDevice(server, "SN-BP-42", "云血压计42", 3, 29, 1, 3);
        BlePeripheral meter = new BlePeripheral("YMETECH", "11:22:33:44:55:42").service(FFF0, FFF1, FFF2);
        SearchDeviceResultActivity found = scanned(meter, "SN-BP-42");
        clickText(found.findViewById(R.id.device_result), "YMETECH");
        until("Home opened", () -> {
            meter.advertise();
            return shadowOf(found).getNextStartedActivity();
        });
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:99")));
        until("the reading sent", () -> meter.notify(FFF1, new byte[]{0x55, 0x01, 74, 124, 84}));
        until("the reading on the server", () -> "124".equals(readings().get("XYZBXY001003")));
    }

    /** Job 40: nothing found within the 10 s scan: the screen says so and offers a retry, which scans again. */
    @Test
    public void scanFindingNothingOffersRetry() {
        MiaoBluConnectActivity scan = scanScreen("SN-BP-40");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未连接到设备", text(scan, R.id.notice_text));
        assertEquals("重试", text(scan, R.id.bottom_button));
        click(scan, R.id.bottom_button);
        assertEquals("设备搜索中", text(scan, R.id.notice_text));
        assertFalse(scan.findViewById(R.id.bottom_button).isEnabled());
    }

    /** Job 40: a listed meter that is switched off before it connects: the SDK gives up after 10 s, the screen tells. */
    @Test
    public void meterGoneBeforeConnectingIsReported() {
        MiaoEndpoints.addDevice(server, "SN-BP-41", "云血压计41", 3, 29, 1, 3);
        SearchDeviceResultActivity found = scanned(new BlePeripheral("YMETECH", "11:22:33:44:55:41").service(FFF0, FFF1, FFF2), "SN-BP-41");
        clickText(found.findViewById(R.id.device_result), "YMETECH");
        until("the connect's end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return events.stream().anyMatch(e -> e instanceof FetchDeviceDataRespEvent);
        });
        notice("连接失败");
        assertNull(shadowOf(found).getNextStartedActivity());
    }

    /** The SDK scan screen as the catalogue opens it for a blood pressure meter of connect_type 29. */
    private MiaoBluConnectActivity scanScreen(String sn) {
        return open(MiaoBluConnectActivity.class, new Intent(app, MiaoBluConnectActivity.class)
                .putExtra("devcieId", MiaoApplication.getDevcieId("29")).putExtra("deviceSn", sn)
                .putExtra("deviceName", "云血压计").putExtra("typeId", 3));
    }

    /** The result screen the scan opens once it saw the meter. */
    private SearchDeviceResultActivity scanned(BlePeripheral meter, String sn) {
        MiaoBluConnectActivity scan = scanScreen(sn);
        SearchDeviceResultActivity found = open(SearchDeviceResultActivity.class, until("the scan's result screen", () -> {
            meter.advertise();
            return shadowOf(scan).getNextStartedActivity();
        }));
        until("the meter listed", () -> ScreenTestBase.texts(found.findViewById(R.id.device_result)).contains("YMETECH"));
        return found;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job 43 with Bluetooth off: the screen asks the user to switch it on. */
    @Test
    public void ownDeviceWithBluetoothOffAsksToEnableIt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, ""));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertEquals("设备搜索中", text(screen, R.id.notice_text));
    }

    /** Job 43: the own meter not found within 10 s: the screen says so and offers a retry. */
    @Test
    public void ownDeviceNotFoundOffersRetry() {
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未连接到设备", text(screen, R.id.notice_text));
        assertTrue(screen.findViewById(R.id.bottom_button).isEnabled());
    }

    /** Job 43: the meter dropping the link before it measured: the screen offers a retry. */
    @Test
    public void ownMeterGoneBeforeReadingOffersRetry() {
        BlePeripheral meter = own("Bluetooth BP", "11:22:33:44:55:52").service(FFF0, FFF1, FFF2);
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, ""));
        until("the meter connected", () -> {
            meter.advertise();
            return meter.isConnected();
        });
        meter.disconnect();
        assertEquals("未连接到设备", text(screen, R.id.notice_text));
    }

    /** Job 43: the app's own BP meter found by name, measured over GATT; the reading uploaded, its MAC kept, Home opened. */
    @Test
    public void ownBpMeterMeasuresAndUploads() {
        // the meter starts on FD FD FA 05 0D 0A (+ sum), sends its pressure frame, then FD FD FC sys dia pulse
        BlePeripheral meter = own("Bluetooth BP", "11:22:33:44:55:43").service(FFF0, FFF1, FFF2).onWrite((device, characteristic, value) -> {
            if (Arrays.equals(value, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x05, 0x0D, 0x0A, 0x16})) {
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, 0, 90, 0x0D, 0x0A});
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, 118, 78, 66, 0x0D, 0x0A});
            }
        });
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, ""));
        Intent home = measured(screen, meter);
        assertEquals(0, home.getIntExtra("QuotaType", -1));
        until("the reading on the server", () -> readings().containsKey("XYZBXY001003"));
        assertEquals("118", readings().get("XYZBXY001003"));
        assertEquals("78", readings().get("XYZBXY001002"));
        assertEquals("66", readings().get("XYZBXY001005"));
        assertEquals("11:22:33:44:55:43", app.getSharedPreferences("normal", 0).getString("lkDeviceId1", null));
        HomeActivity shown = open(HomeActivity.class, home);
        View quotas = ((SRecyclerView) shown.findViewById(R.id.rv_quota)).getRecyclerView();
        until("the week's three readings on Home", () -> ScreenTestBase.texts(quotas).contains("本周检测完成度(3/6)"));
    }

    /** Job 43: the bound meter measures, though another meter of the same name nearby advertised first. */
    @Test
    public void ownBoundMeterIsTheOneConnected() {
        BlePeripheral other = own("Bluetooth BP", "11:22:33:44:55:51").service(FFF0, FFF1, FFF2);
        BlePeripheral meter = own("Bluetooth BP", "11:22:33:44:55:50").service(FFF0, FFF1, FFF2).onWrite((device, characteristic, value) -> {
            if (value[2] == (byte) 0xFA) {
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, 0, 90, 0x0D, 0x0A});
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, 118, 78, 66, 0x0D, 0x0A});
            }
        });
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, "11:22:33:44:55:50"));
        other.advertise();
        assertFalse(other.isConnected());
        measured(screen, meter);
        until("the reading on the server", () -> "118".equals(readings().get("XYZBXY001003")));
    }

    /** Job 43: an upload that failed (server unreachable), then the retry's reading: the server gets that reading alone, not the failed one again. */
    @Test
    public void ownBpMeterRetryUploadsOnlyTheNewReading() {
        BlePeripheral meter = own("Bluetooth BP", "11:22:33:44:55:46").service(FFF0, FFF1, FFF2).onWrite((device, characteristic, value) -> {
            if (value[2] == (byte) 0xFA) {
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, 0, 90, 0x0D, 0x0A});
                device.notify(FFF1, new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, 118, 78, 66, 0x0D, 0x0A});
            }
        });
        String phrUrl = System.getProperty("phrUrl");
        System.setProperty("phrUrl", "http://127.0.0.1:1/phr/");
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(1L, ""));
        try {
            until("the retry offered", () -> {
                meter.advertise();
                return "重试".equals(text(screen, R.id.bottom_button));
            });
        } finally {
            System.setProperty("phrUrl", phrUrl);
        }
        click(screen, R.id.bottom_button);
        until("Home opened", () -> {
            meter.advertise();
            return shadowOf(screen).getNextStartedActivity();
        });
        List<Map<String, Object>> all = server.table("phr.readings");
        assertEquals(3, all.stream().filter(r -> uid().equals(r.get("uid"))).count());
    }

    /** Job 43, scale: a result frame (cf, tenth byte 00) becomes weight and body composition with the user's height, age 30. */
    @Test
    public void ownScaleUploadsBodyComposition() {
        // 65.20 kg (0x1978), impedance 500 (0x0001F4), state 0, tenth byte 00
        BlePeripheral scale = own("Health Scale", "11:22:33:44:55:44").service(FFF0, FFF1, FFF4).onWrite((device, characteristic, value) -> {
            if (value[0] == (byte) 0xFD && value[1] == 0x37) {
                device.notify(FFF4, new byte[]{(byte) 0xCF, 0, 0, 0x78, 0x19, (byte) 0xF4, 0x01, 0, 0, 0, 0});
            }
        });
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(2L, "11:22:33:44:55:44"));
        measured(screen, scale);
        until("the weight on the server", () -> "65.2".equals(readings().get("XYZBXY001007")));
        // the user has no gender (suffix 1) and no height (170 cm): BMR 10 x 65.2 + 6.25 x 170 - 5 x 30 - 161
        assertEquals("1404.0", readings().get("PHRTZTZ010021"));
        assertTrue(readings().toString(), readings().keySet().containsAll(Arrays.asList("XYZBXY0010241", "PHRTZTZ010011", "PHRTZTZ010041", "PHRTZTZ010031")));
    }

    /** Job 43, scale: frames too short for a result (under ten bytes, or ten) are passed over, the result after them uploaded. */
    @Test
    public void ownScalePassesOverShortFrames() {
        BlePeripheral scale = own("Health Scale", "11:22:33:44:55:48").service(FFF0, FFF1, FFF4);
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(2L, "11:22:33:44:55:48"));
        until("a short frame sent", () -> {
            if (!scale.isConnected()) scale.advertise();
            return scale.notify(FFF4, new byte[]{(byte) 0xCF, 0, 0, 0});
        });
        scale.notify(FFF4, new byte[]{(byte) 0xCF, 0, 0, 0x78, 0x19, (byte) 0xF4, 0x01, 0, 0, 0});
        scale.notify(FFF4, new byte[]{(byte) 0xCF, 0, 0, 0x78, 0x19, (byte) 0xF4, 0x01, 0, 0, 0, 0});
        measured(screen, scale);
        until("the weight on the server", () -> "65.2".equals(readings().get("XYZBXY001007")));
    }

    /** Job 43, thermometer: the ear temperature it sends once subscribed (FF ?? 01 6F: 36.7 °C) is uploaded, the gun told FD 30. */
    @Test
    public void ownThermometerUploadsEarTemperature() {
        BlePeripheral gun = own("e-Thermometer", "11:22:33:44:55:45").service(FFF0, FFF3, FFF4);
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(3L, ""));
        until("the reading sent", () -> {
            if (!gun.isConnected()) gun.advertise();
            return gun.notify(FFF4, new byte[]{(byte) 0xFF, 0, 0x01, 0x6F});
        });
        measured(screen, gun);
        until("the temperature on the server", () -> "36.7".equals(readings().get("XYZBXY001006")));
        assertEquals("11:22:33:44:55:45", app.getSharedPreferences("normal", 0).getString("lkDeviceId3", null));
        assertArrayEquals(new byte[]{(byte) 0xFD, 0x30}, gun.getWritten().get(0));
    }

    /** Job 43, thermometer: a frame too short for a temperature is passed over, the temperature after it uploaded. */
    @Test
    public void ownThermometerPassesOverShortFrame() {
        BlePeripheral gun = own("e-Thermometer", "11:22:33:44:55:53").service(FFF0, FFF3, FFF4);
        LaiKangBluConnectActivity screen = open(LaiKangBluConnectActivity.class, ownScreen(3L, ""));
        until("a short frame sent", () -> {
            if (!gun.isConnected()) gun.advertise();
            return gun.notify(FFF4, new byte[]{(byte) 0xFF, 0});
        });
        gun.notify(FFF4, new byte[]{(byte) 0xFF, 0, 0x01, 0x6F});
        measured(screen, gun);
        until("the temperature on the server", () -> "36.7".equals(readings().get("XYZBXY001006")));
    }

    /** Job 43, thermometer: once its subscription is written the screen waits for the reading, writing it no more. */
    @Test
    public void ownThermometerSubscribesOnce() throws InterruptedException {
        BlePeripheral gun = own("e-Thermometer", "11:22:33:44:55:47").service(FFF0, FFF3, FFF4);
        open(LaiKangBluConnectActivity.class, ownScreen(3L, ""));
        until("the subscription written", () -> {
            if (!gun.isConnected()) gun.advertise();
            return gun.getDescriptorWrites() > 0;
        });
        Thread.sleep(300);
        assertEquals(1, gun.getDescriptorWrites());
    }

    /** Job 43: leaving the screen while it scans, or while a device is connected, ends the scan and closes the link. */
    @Test
    public void leavingOwnDeviceScreenEndsScanAndLink() {
        ActivityController<LaiKangBluConnectActivity> scanning = Robolectric.buildActivity(LaiKangBluConnectActivity.class, ownScreen(1L, "")).setup();
        BlePeripheral gun = own("e-Thermometer", "11:22:33:44:55:49").service(FFF0, FFF3, FFF4);
        ActivityController<LaiKangBluConnectActivity> connected = Robolectric.buildActivity(LaiKangBluConnectActivity.class, ownScreen(3L, "")).setup();
        until("the subscription written", () -> {
            if (!gun.isConnected()) gun.advertise();
            return gun.getDescriptorWrites() > 0;
        });
        scanning.pause().stop().destroy();
        connected.pause().stop().destroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        assertFalse(gun.notify(FFF4, new byte[]{(byte) 0xFF, 0, 0x01, 0x6F}));
    }

    /** A device of the app's own advertising its name. */
    /** The intent that opens the own-device screen for the device kind (1 meter, 2 scale, 3 thermometer) and bound address. */
    private Intent ownScreen(long deviceId, String address) {
        return new Intent(app, LaiKangBluConnectActivity.class).putExtra("devcieId", deviceId).putExtra("deviceAddress", address);
    }

    private static BlePeripheral own(String name, String address) {
        byte[] record = new byte[31];
        record[0] = (byte) (name.length() + 1);
        record[1] = 0x09;
        System.arraycopy(name.getBytes(), 0, record, 2, name.length());
        return new BlePeripheral(name, address).scanRecord(record);
    }

    /** Advertises until the screen opens Home (the reading measured and uploaded). */
    private Intent measured(LaiKangBluConnectActivity screen, BlePeripheral device) {
        Intent home = until("Home opened", () -> {
            if (!device.isConnected()) device.advertise();
            return shadowOf(screen).getNextStartedActivity();
        });
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
