/*
 * Runs each standard-profile driver end to end through the SDK calls the app makes. A
 * BlePeripheral is named and addressed for one connect type and connected through the base class.
 * It then notifies a single encoded Bluetooth SIG measurement, and the test checks the first bean
 * the shared listener receives. Scanning is checked by advertising a matching and a non-matching
 * name side by side. Classic-Bluetooth drivers run over Robolectric's RFCOMM socket shadow, where
 * serve answers each phone frame from a map of canned frames built by frame; the last two tests
 * check that the socket ends closed when the link is cancelled or dropped.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import cn.jalvovio.core.lib.BleTestBase;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import testsupport.BlePeripheral;

/** Each kind of driver written on a standard profile, measuring through the SDK call the app makes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDriversTest extends BleTestBase {

    /**
     * Expands a 16-bit SIG number into the full 128-bit UUID on the Bluetooth base UUID, e.g.
     * 0x2A35 gives "00002a35-0000-1000-8000-00805f9b34fb". It uses lowercase %04x because
     * UUID.toString is lowercase, and the glucose test compares against that string with equals.
     */
    private static String sig(int uuid) {
        return String.format("0000%04x-0000-1000-8000-00805f9b34fb", uuid);
    }

    /** Connects the device of connectType advertising name, and has it send value once notifications are on. */
    private Object measure(int connectType, String name, int service, int characteristic, byte[] value) throws Exception {
        // The last address byte is the connect type in hex, so every driver gets its own address,
        // e.g. type 35 gives 00:11:22:33:44:23.
        BlePeripheral device = new BlePeripheral(name, String.format("00:11:22:33:44:%02X", connectType))
                .service(sig(service), sig(characteristic));
        connect(device, connectType);
        // notify is retried until it succeeds, so the value is only sent once the driver has
        // subscribed; sent earlier it would be lost.
        waitFor(() -> device.notify(sig(characteristic), value));
        // Only the first reading is returned, so each measuring test must produce exactly the bean
        // type it casts to.
        waitFor(() -> !listener.data.isEmpty());
        return listener.data.get(0);
    }

    @Test
    public void scanListsOnlyDevicesOfTheDriversName() throws Exception {
        BlePeripheral meter = new BlePeripheral("BLT-BP 01", "00:11:22:33:44:01");
        BlePeripheral other = new BlePeripheral("BLT-T 02", "00:11:22:33:44:02");
        ArrayList<HashMap<String, String>> found = new ArrayList<>();
        // Device id 11 selects the blood-pressure driver, the same connect type
        // bloodPressureMonitor uses, so only the "BLT-BP" name should be listed.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId(11), "SN-11", 5000, found::addAll);
        // Both peripherals re-advertise on every poll until something is found, so the
        // non-matching one had as many chances to be listed as the matching one.
        waitFor(() -> {
            other.advertise();
            meter.advertise();
            return !found.isEmpty();
        });
        assertEquals(1, found.size());
        assertEquals("00:11:22:33:44:01", found.get(0).get("mac"));
    }

    @Test
    public void bloodPressureMonitor() throws Exception {
        // Blood Pressure Measurement: flags 0x04 mark a pulse rate as present, then little-endian
        // SFLOATs with exponent 0 for systolic 120, diastolic 80, mean 93 and pulse 72.
        BloodPressureBean bp = (BloodPressureBean) measure(11, "BLT-BP 01", 0x1810, 0x2A35,
                new byte[]{0x04, 120, 0, 80, 0, 93, 0, 72, 0});
        assertEquals(DataTypeEnum.DATA_BLOOD_PRESSURE, listener.types.get(0));
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
    }

    @Test
    public void glucoseMeterSendsItsRecordsWhenAsked() throws Exception {
        // 99 mg/dL (0.00099 kg/L) sent when the phone asks the record access control point for all records
        BlePeripheral meter = new BlePeripheral("YUWELL-BG", "00:11:22:33:44:0C")
                .service(sig(0x1808), sig(0x2A18), sig(0x2A52))
                .onWrite((device, characteristic, value) -> {
                    // Only a write of opcode 1 with operator 1 to the record access control point
                    // triggers the record; any other write is ignored, so the reading proves the
                    // driver made that request.
                    if (characteristic.toString().equals(sig(0x2A52)) && value[0] == 0x01 && value[1] == 0x01) {
                        // The concentration is the SFLOAT 0xB063: mantissa 0x063 = 99 and exponent
                        // 0xB = -5, giving 99 × 10^-5 kg/L.
                        device.notify(sig(0x2A18), new byte[]{0x02, 1, 0, (byte) 0xE8, 0x07, 12, 17, 8, 0, 0, 0x63, (byte) 0xB0, 0x11});
                    }
                });
        connect(meter, 12);
        waitFor(() -> !listener.data.isEmpty());
        assertEquals(DataTypeEnum.DATA_BLOOD_GLUCOSE, listener.types.get(0));
        // 99 mg/dL divided by 18 is exactly 5.5 mmol/L, the value the driver is expected to
        // report.
        assertEquals(5.5, ((BloodGlucoseBean) listener.data.get(0)).getGlucose_value(), 0.001);
    }

    @Test
    public void thermometer() throws Exception {
        // Temperature Measurement with flags 0 (Celsius, no time stamp): the FLOAT 0xFF00016E has
        // mantissa 366 and exponent -1, giving 36.6.
        TemperatureBean t = (TemperatureBean) measure(10, "BLT-T 9", 0x1809, 0x2A1C, new byte[]{0, 0x6E, 0x01, 0, (byte) 0xFF});
        assertEquals(36.6, t.getTemperature(), 0.001);
    }

    @Test
    public void scale() throws Exception {
        // Weight Measurement with flags 0 (SI units): 0x36B0 = 14000 steps of 0.005 kg is 70.0 kg.
        SlimmingBean s = (SlimmingBean) measure(1, "MI-SCALE", 0x181D, 0x2A9D, new byte[]{0, (byte) 0xB0, 0x36});
        assertEquals(70.0, s.getWeight(), 0.001);
    }

    @Test
    public void pulseOximeter() throws Exception {
        // PLX continuous measurement with flags 0: SpO2 98 then pulse 72, each a two-byte SFLOAT
        // with exponent 0.
        Spo2Bean o = (Spo2Bean) measure(35, "BLT-OX", 0x1822, 0x2A5F, new byte[]{0, 98, 0, 72, 0});
        assertEquals(DataTypeEnum.DATA_SPO2, listener.types.get(0));
        assertEquals(98, o.getBlood_oxygen());
    }

    @Test
    public void heartRateBand() throws Exception {
        // Heart Rate Measurement with flags 0 carries the rate as one unsigned byte, here 64.
        assertEquals(64, ((HeartBean) measure(6, "MIO LINK", 0x180D, 0x2A37, new byte[]{0, 64})).getHeart_rate());
    }

    @Test
    public void fetalHeartRateMonitor() throws Exception {
        // The same heart-rate characteristic as the band; connect type 69 alone picks the fetal
        // driver, and (byte) 140 is read back unsigned as 140.
        assertEquals(140, ((FetalHeartBean) measure(69, "COMPER-FHR", 0x180D, 0x2A37, new byte[]{0, (byte) 140})).getHeart_rate());
    }

    @Test
    public void activityBand() throws Exception {
        // RSC Measurement with flags 0x03 (stride length and total distance present): speed
        // 0x0200, cadence 120, stride 80 cm and total distance 0x2EE0 = 12000 dm, i.e. 1200 m;
        // 1200 m / 0.8 m = 1500, the step count asserted.
        SportBean s = (SportBean) measure(2, "AIGO-S", 0x1814, 0x2A53, new byte[]{0x03, 0, 2, 120, 80, 0, (byte) 0xE0, 0x2E, 0, 0});
        assertEquals(1500, s.getSteps());
    }

    /** The monitor's side of the serial link: answers each whole frame from the phone by its code. */
    private static void serve(PipedInputStream fromPhone, OutputStream toPhone, Map<Integer, byte[]> answers) throws Exception {
        // A frame is at least three bytes: code, payload length and checksum. The checksum is read
        // and discarded unchecked, and codes missing from answers get no reply.
        while (fromPhone.available() >= 3) {
            int code = fromPhone.read();
            // The length byte counts only the payload, so one is added to read the checksum as
            // well.
            byte[] rest = new byte[fromPhone.read() + 1];
            fromPhone.read(rest);
            if (answers.containsKey(code)) {
                toPhone.write(answers.get(code));
            }
        }
    }

    /**
     * Frame layout: code, payload length, payload bytes, then the low byte of the sum of all of
     * them. For example, frame(0x48, 0) is {0x48, 1, 0, 0x49}.
     */
    private static byte[] frame(int code, int... payload) {
        byte[] f = new byte[payload.length + 3];
        int sum = code + payload.length;
        f[0] = (byte) code;
        f[1] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[i + 2] = (byte) payload[i];
            sum += payload[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private BluetoothSocket classicLink(String name, int connectType) throws Exception {
        BlePeripheral device = new BlePeripheral(name, String.format("00:11:22:33:44:%02X", connectType));
        connect(device, connectType);
        // The RFCOMM socket is created for the Serial Port Profile UUID so the test holds the same
        // shadowed socket the driver uses.
        return device.getDevice().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    @Test
    public void classicBloodPressureMonitorHandsOverItsLatestRecord() throws Exception {
        // Connect type 32 gives address 00:11:22:33:44:20.
        BluetoothSocket link = classicLink("CONTEC08A", 32);
        Map<Integer, byte[]> answers = new HashMap<>();
        answers.put(0x80, frame(0x48, 0));                // handshake -> ready
        answers.put(0x81, frame(0x30));                   // time notice -> send the clock
        answers.put(0x82, frame(0x48, 0));                // clock set -> ready
        // The answer to 0x83 carries two records, 118/76/70 and then 121/79/66; the assertions
        // expect the second one.
        answers.put(0x83, frame(0x46, 0, 118, 76, 70, 0, 24, 12, 16, 8, 0, 0, 0, 121, 79, 66, 0, 24, 12, 17, 8, 0, 0));
        OutputStream toPhone = shadowOf(link).getInputStreamFeeder();
        // The monitor speaks first; after this opening frame, each frame the phone writes is
        // answered by code from answers.
        toPhone.write(frame(0x40));
        waitFor(() -> {
            // serve only consumes bytes already written, so it is called on every poll to answer
            // each step of the exchange as the phone reaches it.
            serve(shadowOf(link).getOutputStreamSink(), toPhone, answers);
            return !listener.data.isEmpty();
        });
        BloodPressureBean bp = (BloodPressureBean) listener.data.get(0);
        assertEquals(121, bp.getHigh_press());
        assertEquals(79, bp.getLow_press());
        assertEquals(66, bp.getHeart_rate());
    }

    @Test
    public void classicOximeterSyncReportsItsLatestRecord() throws Exception {
        BluetoothSocket link = classicLink("CMS50D", 40);
        Map<Integer, byte[]> answers = new HashMap<>();
        answers.put(0x81, frame(0x02, 0));                // clock set
        answers.put(0x82, frame(0x03, 0));                // pedometer set
        // Two records end with 97/70 and 98/72; the assertion expects the SpO2 of the second.
        answers.put(0x83, frame(0x04, 24, 12, 17, 8, 0, 0, 97, 70, 24, 12, 17, 8, 5, 0, 98, 72));
        answers.put(0x84, frame(0x05, 1));                // all records sent
        OutputStream toPhone = shadowOf(link).getInputStreamFeeder();
        toPhone.write(frame(0x01, 0x50, 0x31));
        waitFor(() -> {
            serve(shadowOf(link).getOutputStreamSink(), toPhone, answers);
            return !listener.data.isEmpty();
        });
        assertEquals(DataTypeEnum.DATA_SPO2, listener.types.get(0));
        assertEquals(98, ((Spo2Bean) listener.data.get(0)).getBlood_oxygen());
    }

    @Test
    public void classicLinkClosedWhileConnectingIsNotLeftOpen() throws Exception {
        // The address ends in 0x28 = 40, the connect type passed below, matching the address
        // classicLink would build.
        BlePeripheral device = new BlePeripheral("CMS50D", "00:11:22:33:44:28");
        BluetoothSocket link = device.getDevice().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // Holds the socket's connect call so the disconnect below lands while the driver is still
        // connecting.
        shadowOf(link).blockConnect();
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId(40), "SN-40", device.getDevice().getAddress(), null, listener);
        waitFor(link::isConnected);                       // the driver waits in connect
        // Cancelling while connect is held, then releasing it, requires the driver to close the
        // socket that finishes connecting afterwards.
        MiaoApplication.getMiaoHealthManager().disConnectAll();
        shadowOf(link).unblockConnect();
        assertFalse(link.isConnected());
    }

    @Test
    public void classicLinkDroppedByTheMonitorIsReportedAndClosed() throws Exception {
        BluetoothSocket link = classicLink("CMS50D", 40);
        // Closing the feeder ends the phone's input stream, as when the monitor drops the link;
        // the driver must report status 3 and close the socket.
        shadowOf(link).getInputStreamFeeder().close();
        waitFor(() -> listener.status.contains(3));
        assertFalse(link.isConnected());
    }
}
