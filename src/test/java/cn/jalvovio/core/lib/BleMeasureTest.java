/*
 * Robolectric tests that drive the SDK's public scan and connect calls against simulated
 * peripherals and check what reaches the listener from BleTestBase. Each peripheral is built with
 * a name, address and services, and it answers writes or sends notifications as the test scripts
 * it. waitFor polls the main looper until the expected callback appears. The tests cover a scan
 * result, a blood pressure reading, a connect that never completes, a reading taken from an
 * advertisement, and a scale that is polled and acknowledged.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.TemperatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import testsupport.BlePeripheral;

/** Scan, connect and measure through the SDK calls the app makes, a device stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class BleMeasureTest extends BleTestBase {

    /**
     * Connect-type values passed to deviceId, which looks up the device id as the server lists it.
     */
    private static final int KANGK_BP = 29;
    private static final int MYBODY_SCALE = 5;
    /**
     * Bluetooth base UUIDs for the 16-bit ids FFF0, FFF1 and FFF2; bpMeter uses FFF0 as the
     * service and the other two as its characteristics.
     */
    private static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb";

    private BlePeripheral bpMeter() {
        return new BlePeripheral("YMETECH", "11:22:33:44:55:66").service(FFF0, FFF1, FFF2);
    }

    @Test
    public void scanListsTheMeterByName() throws Exception {
        BlePeripheral meter = bpMeter();
        final ArrayList<HashMap<String, String>> found = new ArrayList<>();
        // Scan results arrive as maps with name and mac keys, and 5000 is passed as the scan time
        // limit.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId(KANGK_BP), "SN-29", 5000, found::addAll);
        waitFor(() -> {
            // The meter advertises again on every poll until the scan has reported it.
            meter.advertise();
            return !found.isEmpty();
        });
        assertEquals("YMETECH", found.get(0).get("name"));
        assertEquals("11:22:33:44:55:66", found.get(0).get("mac"));
    }

    @Test
    public void bloodPressureMeterReadingReachesTheApp() throws Exception {
        // The meter measures when the phone writes 0x0A and notifies pulse, systolic, diastolic.
        BlePeripheral meter = bpMeter().onWrite((device, characteristic, value) -> {
            if (value[0] == 0x0A) {
                // After the two leading bytes the order is pulse, systolic, diastolic, which is
                // why the asserts expect 72, 120 and 80.
                device.notify(FFF1, new byte[]{0x55, 0x01, 72, 120, 80});
            }
        });
        connect(meter, KANGK_BP);
        waitFor(() -> !listener.data.isEmpty());

        assertEquals(DataTypeEnum.DATA_BLOOD_PRESSURE, listener.types.get(0));
        BloodPressureBean bp = (BloodPressureBean) listener.data.get(0);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
    }

    @Test
    public void meterThatNeverShowsUpIsReportedAsConnectFailure() throws Exception {
        // No peripheral is built, so nothing ever answers this connect.
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId(KANGK_BP), "SN-29", "11:22:33:44:55:66", null, listener);
        // Advances the main looper clock by 11 seconds so any connect timer shorter than that
        // expires. The status list must then hold exactly one value, 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList(3), listener.status);
    }

    @Test
    public void thermometerReadingIsTakenFromItsAdvertisement() throws Exception {
        byte[] advertisement = new byte[31];
        advertisement[24] = 0x0E; // 0x0E6A = 3690 -> 36.9 degrees
        advertisement[25] = 0x6A;
        BlePeripheral thermometer = new BlePeripheral("hibaby", "AA:BB:CC:DD:EE:FF").scanRecord(advertisement);
        // 63 is the connect type used for this thermometer, and the reading comes from the scan
        // record rather than a GATT read.
        connect(thermometer, 63);
        waitFor(() -> {
            thermometer.advertise();
            return !listener.data.isEmpty();
        });
        assertEquals(DataTypeEnum.DATA_TEMPERATURE, listener.types.get(0));
        assertEquals(36.9f, ((TemperatureBean) listener.data.get(0)).getTemperature(), 0.001f);
    }

    @Test
    public void scaleIsPolledAndItsWeightReachesTheApp() throws Exception {
        String service = "0000bca0-0000-1000-8000-00805f9b34fb";
        String read = "0000bca1-0000-1000-8000-00805f9b34fb";
        BlePeripheral scale = new BlePeripheral("BodyMini", "66:55:44:33:22:11")
                .service(service, read, "0000bca2-0000-1000-8000-00805f9b34fb");
        // weight frame: kind 2, then 0 hundreds, 60 units, 50 -> 0.5, before the end marker
        scale.setValue(read, new byte[]{(byte) 0xBC, 0x01, 0x02, 0x00, 0x00, 0x00, 60, 50,
                (byte) 0xD4, (byte) 0xC6, (byte) 0xC8, (byte) 0xD4});
        // The scale sends nothing by itself, so the weight can only arrive through the SDK reading
        // the value set above.
        connect(scale, MYBODY_SCALE);
        waitFor(() -> {
            // Each poll moves the clock 1.5 seconds, so timed reads happen without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            return !listener.data.isEmpty();
        });

        assertEquals(DataTypeEnum.DATA_SLIMMING, listener.types.get(0));
        assertEquals(60.5, ((SlimmingBean) listener.data.get(0)).getWeight(), 0.001);
        // the scale got the hello frame, then the weight acknowledgement
        assertEquals((byte) 0x81, scale.getWritten().get(0)[2]);
        waitFor(() -> scale.getWritten().size() > 1);
        // The second write starts with the same two header bytes, then kind 0x82 and a zero.
        assertArrayEquals(new byte[]{(byte) 0xBC, 0x01, (byte) 0x82, 0x00}, Arrays.copyOf(scale.getWritten().get(1), 4));
    }
}
