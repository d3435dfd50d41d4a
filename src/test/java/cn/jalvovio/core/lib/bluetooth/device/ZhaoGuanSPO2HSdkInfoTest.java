/*
 * Plays the SpO2 ring through its driver over Robolectric's GATT shadow. The first test connects
 * the ring and feeds a live-data notification, then checks the reading and that no bind frame is
 * written. The second shows that a ring with the same name but another address is never connected,
 * and the connect attempt reports failure once the scan runs out.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import io.ble.protocol.BleClientTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;

/** The SpO2 ring (Mega ring protocol) through its driver, played over Robolectric's GATT shadow. */
@RunWith(RobolectricTestRunner.class)
public class ZhaoGuanSPO2HSdkInfoTest extends DriverTestBase {
    private static final String MAC = "C8:0F:10:22:33:44";

    @Test
    public void liveDataBecomesSpO2ReadingWhileThePlaceholderKeyKeepsTheBindBack() throws Exception {
        final ZhaoGuanSPO2HSdkInfo driver = new ZhaoGuanSPO2HSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("Mega", MAC);
        connect(driver);

        // the ring advertises; the driver connects it
        BluetoothGatt gatt = advertise(MAC, "Mega Ring", new byte[62]);
        ShadowBluetoothGatt ring = shadowOf(gatt);
        // The characteristic at index 1 of the ring's services is the one the test notifies
        // through.
        BluetoothGattCharacteristic notify = BleClientTest.services(ring)[1];
        ring.notifyConnection(MAC);
        waitFor(() -> link.contains("connected"));

        // Bytes 3 and 4, 98 and 72, are expected back as spO2 and heartRate.
        notify.setValue(new byte[] {(byte) 0xED, 0, 0, 98, 72, 0});
        ring.getGattCallback().onCharacteristicChanged(gatt, notify);
        waitFor(() -> readings.contains("{\"deviceType\":9,\"spO2\":98,\"heartRate\":72}"));

        // the bind frame needs the vendor app key; the placeholder key stops it from being built
        Thread.sleep(1500);
        // A last write starting with 0xB0 would be the bind frame; the test requires that none was
        // written.
        byte[] last = ring.getLatestWrittenBytes();
        assertFalse(last != null && (last[0] & 0xff) == 0xB0);
        // "connected" must be the first link event and still be recorded, so the missing bind did
        // not tear the link down.
        assertEquals(0, link.indexOf("connected"));
        ring.setGattCallback(null);
    }

    @Test
    public void connectScanThatFindsOnlyAnotherRingReportsFailure() {
        final ZhaoGuanSPO2HSdkInfo driver = new ZhaoGuanSPO2HSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("Mega", MAC);
        connect(driver);

        // a ring of the same name but another address advertises; the stored ring never does
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:0F:10:55:66:77");
        shadowOf(other).setName("Mega Ring");
        // Every registered LE scan callback sees the other ring, so whichever one the driver
        // registered is covered.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(other, -60, new byte[62]);
        }
        // Advancing the main looper 9 s lets the driver's connect scan time out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        // Only a failure may be reported: no connection and no GATT to the other address.
        assertEquals("[failed]", link.toString());
    }
}
