/*
 * Drives the wristband driver over a shadow GATT link. User data is set first, and the band
 * advertises until the driver connects. A write handler answers the bind, today's totals and the
 * real-time heart-rate request. The test then waits for the step, heart-rate and sleep readings
 * built from those answers.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.htsmart.wristband.connector.IDeviceConnector;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** The wristband through its driver and the wristband SDK stand-in: bind, today's totals, first real-time heart rate. */
@RunWith(RobolectricTestRunner.class)
public class BraceletSdkInfoTest extends DriverTestBase {
    private static final String MAC = "E1:22:33:44:55:66";

    @Test
    public void bindThenTotalsAndHeartRateBecomeReadings() throws Exception {
        final BraceletSdkInfo driver = new BraceletSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("hck11s", MAC);
        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
        person.setBirthday("1990-01-01");
        driver.setUserData(person);
        connect(driver);

        ShadowBluetoothGatt band = shadowOf(advertise(MAC, "HCK11S", new byte[62]));  // first connect scans after 6 s
        BluetoothGattService service = new BluetoothGattService(IDeviceConnector.SERVICE, 0);
        chr(service, IDeviceConnector.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic notify = chr(service, IDeviceConnector.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        band.addDiscoverableService(service);
        // Without this the driver could not switch on notifications for the notify characteristic,
        // and no answer written back on it would reach the driver.
        band.allowCharacteristicNotification(notify);
        // The totals answer is little-endian: deep 90 and light 30 minutes, 0x10E1 = 4321 steps,
        // 180 kcal and 0x0BB8 = 3000 m. The first value of the heart-rate answer, 75, is the
        // expected heart rate.
        answerWrites(band, notify, v -> v[0] == 1 ? new byte[] {(byte) 0x81, 0, 0}  // bound
                // today: deep 90, light 30 min, 4321 steps, 180 kcal, 3000 m
                : v[0] == 0x10 ? new byte[] {(byte) 0x91, 90, 0, 30, 0, (byte) 0xE1, 0x10, 0, 0, (byte) 180, 0, (byte) 0xB8, 0x0B, 0, 0}
                : v[0] == 0x11 && v[1] == 1 ? new byte[] {(byte) 0x92, 75, 120, 80, 98, 90} : null);
        band.notifyConnection(MAC);
        waitFor(() -> link.contains("connected"));
        waitFor(() -> readings.contains("{\"deviceType\":1,\"step\":4321,\"calorie\":180,\"dist\":3000}"));
        waitFor(() -> readings.contains("{\"deviceType\":8,\"HeartRate\":75}"));
        // Sleep is reported in seconds: 90 × 60 = 5400 deep, 30 × 60 = 1800 light, and (90 + 30) ×
        // 60 = 7200 for both durations. It comes from the totals answer, so it is checked without
        // waiting once the later heart rate has arrived.
        assertTrue(readings.toString(), readings.contains(
                "{\"deviceType\":2,\"deepSleep\":5400,\"lightSleep\":1800,\"effectDuration\":7200,\"duration\":7200,\"takeOff\":0}"));
        // Detaches the callback so that nothing further reaches the driver once the test ends.
        band.setGattCallback(null);
    }
}
