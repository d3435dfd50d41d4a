/*
 * Robolectric tests of the filtering MiaoBleHelper applies between device drivers and the app
 * listener. A failed cuff measurement becomes onBleDataErr, and a repeated identical reading is
 * reported only once. Oximeter readings pushed through BleManager are averaged into one more
 * report when the device disconnects.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.Spo2Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.BlePeripheral;

/** Rules MiaoBleHelper applies to what the drivers report. */
@RunWith(RobolectricTestRunner.class)
public class MiaoBleHelperTest extends BleTestBase {

    private static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String FFF6 = "0000fff6-0000-1000-8000-00805f9b34fb";

    @Test
    public void failedMeasurementIsReportedAsDataError() throws Exception {
        // this meter sends a systolic value with diastolic and pulse 0 when the cuff fails
        BlePeripheral meter = new BlePeripheral("FSRKB_BT", "22:33:44:55:66:77").service(FFF0, FFF6);
        connect(meter, 37);
        // notify returns true when the notification reached the connected phone.
        assertTrue(meter.notify(FFF6, new byte[]{0x55, 0x05, 0x01, (byte) 0xCC, 0x10, 0x00, 0x00}));
        waitFor(() -> listener.errors == 1);
        // The failed reading counts as an error and adds nothing to data.
        assertEquals(0, listener.data.size());
    }

    @Test
    public void repeatedReadingIsDroppedButANewOneIsReported() throws Exception {
        BlePeripheral meter = new BlePeripheral("YMETECH", "11:22:33:44:55:66")
                .service(FFF0, FFF1, "0000fff2-0000-1000-8000-00805f9b34fb");
        connect(meter, 29);
        meter.notify(FFF1, new byte[]{0x55, 0x01, 72, 120, 80});
        // Identical to the previous notification, so it is dropped. The third notification differs
        // and is reported, giving two entries in total.
        meter.notify(FFF1, new byte[]{0x55, 0x01, 72, 120, 80});
        meter.notify(FFF1, new byte[]{0x55, 0x01, 70, 118, 79});
        waitFor(() -> listener.data.size() == 2);
        assertEquals(118, ((BloodPressureBean) listener.data.get(1)).getHigh_press());
    }

    @Test
    public void oximeterReadingsAreAveragedWhenTheDeviceDisconnects() throws Exception {
        BlePeripheral device = new BlePeripheral("YMETECH", "11:22:33:44:55:66")
                .service(FFF0, FFF1, "0000fff2-0000-1000-8000-00805f9b34fb");
        connect(device, 29);
        // what an oximeter driver reports for each reading
        BleManager.getInstance().onParseCallback(4, "{\"deviceType\":9,\"spO2\":97,\"heartRate\":70}", true);
        BleManager.getInstance().onParseCallback(4, "{\"deviceType\":9,\"spO2\":98,\"heartRate\":71}", true);
        // spO2 comes as a string here, and the expected average only works out if it is counted as
        // 98.
        BleManager.getInstance().onParseCallback(4, "{\"deviceType\":9,\"spO2\":\"98\",\"heartRate\":75}", true);
        device.disconnect();
        // Status 5 follows the disconnect, and the averaged report arrives by then.
        waitFor(() -> listener.status.contains(5));

        // Index 3 follows three earlier entries. The average truncates: spO2 (97 + 98 + 98) / 3 =
        // 97.67 gives 97, and heart rate (70 + 71 + 75) / 3 gives 72.
        assertEquals(DataTypeEnum.SEND_DATA_SPO2, listener.types.get(3));
        Spo2Bean average = (Spo2Bean) listener.data.get(3);
        assertEquals(97, average.getBlood_oxygen());
        assertEquals(72, ((cn.jalvovio.core.lib.model.SPO2BeanImpl) average).getHeart_rate());
    }
}
