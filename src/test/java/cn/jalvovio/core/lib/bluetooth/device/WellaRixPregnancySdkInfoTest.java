/*
 * Runs the pregnancy thermometer driver through the SDK's BluetoothLeService against Robolectric's
 * GATT shadow. The test binds the service, points the driver at the address, connects and
 * advertises, and exposes the thermometer service with one write and one notify characteristic. It
 * then wraps the callback of the driver's latest GATT so each written real-time query is answered
 * by a delayed notification, and waits for that answer to arrive as a temperature reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.wellarix.ble.BluetoothLeService;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/** The pregnancy thermometer through its driver and the SDK's BluetoothLeService: the real-time query every 2 s. */
@RunWith(RobolectricTestRunner.class)
public class WellaRixPregnancySdkInfoTest extends DriverTestBase {
    private static final String MAC = "F0:11:22:33:44:55";

    @Test
    public void realTimeQueryAnswerBecomesTemperatureReading() throws Exception {
        serviceToBind(BluetoothLeService.class);
        final WellaRixPregnancySdkInfo driver = new WellaRixPregnancySdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("wellarix", MAC);
        // Runs what the driver posted to the main looper, such as the service binding, before
        // connect is called.
        shadowOf(Looper.getMainLooper()).idle();
        connect(driver);

        BluetoothGatt gatt = advertise(MAC, "wellarix-T1", new byte[62]);
        BluetoothGattService thermometer = new BluetoothGattService(UUID.fromString("000034e0-0000-1000-8000-00805f9b34fb"), 0);
        thermometer.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("000034e1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("000034e2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        thermometer.addCharacteristic(notify);
        // Discovery finds only this service: 34e1 takes the writes and 34e2 sends the
        // notifications.
        shadowOf(gatt).addDiscoverableService(thermometer);
        shadowOf(gatt).notifyConnection(MAC);
        waitFor(() -> link.contains("connected"));

        // the driver then reconnects (autoConnect); the thermometer answers each real-time query 09 01 0A
        List<BluetoothGatt> gatts = shadowOf(gatt.getDevice()).getBluetoothGatts();
        // The reconnect opens a further GATT, so the newest one in the device's list is the one
        // the driver now uses.
        final BluetoothGatt relink = gatts.get(gatts.size() - 1);
        final BluetoothGattCallback phone = shadowOf(relink).getGattCallback();
        // The driver's own callback is kept and each write is forwarded to it first, so it sees
        // the write complete before the answer comes in.
        shadowOf(relink).setGattCallback(new BluetoothGattCallback() {
            @Override public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                phone.onCharacteristicWrite(g, c, s);
                // Only writes whose first byte is 0x09, the real-time query, get an answer.
                if (c.getValue()[0] == 0x09) {
                    new Thread(() -> {  // the answer comes a little later, as over the air
                        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                        notify.setValue(new byte[] {0x09, 0x03, 0x42, 0x0E, 0x5C});  // 36.50
                        phone.onCharacteristicChanged(g, notify);
                    }).start();
                }
            }
        });
        waitFor(() -> readings.contains("{\"deviceType\":5,\"temperature\":\"36.50\"}"));
        // Removing the wrapper stops later queries from being answered before the driver closes
        // its GATT.
        shadowOf(relink).setGattCallback(null);
        driver.closeBluetoothGatt();
    }
}
