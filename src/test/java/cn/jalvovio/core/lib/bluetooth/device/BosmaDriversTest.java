/*
 * Tests two drivers that share one frame format over a single service with write and notify
 * characteristics. Each frame is A5, command, payload length, payload, then a checksum byte equal
 * to the low byte of the sum of command, length and payload. A thermometer reading must be decoded
 * and acknowledged. A scale reading must yield body composition for the user given at connect.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.jalvovio.core.lib.BleTestBase;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.TemperatureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import testsupport.BlePeripheral;

/** The two drivers on the Bosma parser: frames "A5 cmd n payload sum" decoded by it, replies written back. */
@RunWith(RobolectricTestRunner.class)
public class BosmaDriversTest extends BleTestBase {

    private static final String SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    @Test
    public void thermometerReadingIsReportedAndAcknowledged() throws Exception {
        BlePeripheral thermometer = new BlePeripheral("Bosma T1", "00:11:22:33:44:2C").service(SERVICE, WRITE, NOTIFY);
        connect(thermometer, 44);
        // real-time temperature 36.85 °C (0x0E65)
        waitFor(() -> thermometer.notify(NOTIFY, new byte[]{(byte) 0xA5, 0x02, 0x02, 0x0E, 0x65, 0x77}));
        waitFor(() -> !listener.data.isEmpty());
        assertEquals(36.85, ((TemperatureBean) listener.data.get(0)).getTemperature(), 0.001);
        waitFor(() -> !thermometer.getWritten().isEmpty());
        // The acknowledgement sets the high bit of the command (0x02 becomes 0x82) and carries no
        // payload, so its checksum is just 0x82.
        assertArrayEquals(new byte[]{(byte) 0xA5, (byte) 0x82, 0x00, (byte) 0x82}, thermometer.getWritten().get(0));
    }

    @Test
    public void scaleReportsBodyCompositionOfTheUser() throws Exception {
        BlePeripheral scale = new BlePeripheral("JustFit", "00:11:22:33:44:2D").service(SERVICE, WRITE, NOTIFY);
        HashMap<String, Object> user = new HashMap<>();
        user.put("sex", 0);
        user.put("height", 170);
        user.put("birthday", "1996-01-01");
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId(45), "SN-45", "00:11:22:33:44:2D", user, listener);
        // The scale advertises again on each poll until the listener has reported status 2, so a
        // scan that starts later still sees it.
        waitFor(() -> {
            scale.advertise();
            return listener.status.contains(2);
        });
        // final weight 130.0 jin (65 kg) at 500 ohm
        waitFor(() -> scale.notify(NOTIFY, new byte[]{(byte) 0xA5, 0x11, 0x04, 0x05, 0x14, 0x01, (byte) 0xF4, 0x23}));
        waitFor(() -> !listener.data.isEmpty());
        assertEquals(DataTypeEnum.DATA_SLIMMING, listener.types.get(0));
        SlimmingBean body = (SlimmingBean) listener.data.get(0);
        assertEquals(65.0, body.getWeight(), 0.001);
        assertEquals(17.2, body.getFat_ratio(), 0.001);
        assertEquals(60.4, body.getMoisture(), 0.001);
        assertEquals(2.7, body.getBone_mass(), 0.001);
        assertEquals(1531.9, body.getMetabolism(), 0.01);
        // the fat/unit setting went to the scale after discovery
        assertArrayEquals(new byte[]{(byte) 0xA5, (byte) 0x90, 0x02, 0x01, 0x01, (byte) 0x94}, scale.getWritten().get(0));
    }
}
