package cn.jalvovio.core.lib.bluetooth.device;

import static cc.norvaria.sdk.ble.manger.BleServiceTest.framed;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import cc.norvaria.sdk.ble.manger.BleService;
import cc.norvaria.sdk.ble.util.GattUuids;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;

/**
 * The garment through its driver: the SDK's service scans (manufacturer data 0xFFFF "2A"), connects the
 * device with the driver's MAC, shakes hands; heart-rate and breathing records become readings.
 */
@RunWith(RobolectricTestRunner.class)
public class BodayPlusSdkInfoTest extends DriverTestBase {
    private static final String MAC = "D4:36:39:00:00:01";

    @Test
    public void heartAndBreathRecordsBecomeHeartReadings() throws Exception {
        serviceToBind(BleService.class);
        final BodayPlusSdkInfo driver = new BodayPlusSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("BodyP", MAC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // service bound, client registered
        connect(driver);

        // the garment advertises while the service scans (starts 3 s after connectDevice, lasts 3 s)
        byte[] record = new byte[62];
        System.arraycopy(new byte[] {5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, '2', 'A'}, 0, record, 0, 6);
        final BluetoothGatt gatt = advertise(MAC, "BodyPlus", record);
        ShadowBluetoothGatt garment = shadowOf(gatt);
        BluetoothGattService a = new BluetoothGattService(GattUuids.SERVICE_A, 0);
        BluetoothGattService b = new BluetoothGattService(GattUuids.SERVICE_B, 0);
        chr(a, GattUuids.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        final BluetoothGattCharacteristic frames = chr(a, GattUuids.FRAME_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        final BluetoothGattCharacteristic replies = chr(b, GattUuids.RESPONSE_INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        garment.addDiscoverableService(a);
        garment.addDiscoverableService(b);
        garment.allowCharacteristicNotification(frames);
        garment.allowCharacteristicNotification(replies);
        // handshake: ack; software version read: 0x0104
        answerWrites(garment, replies, v -> (v[0] & 0xff) == 0xA0 && v[2] == 0x04 ? framed(0xA0, 0, 0x04, 0, 0)
                : (v[0] & 0xff) == 0xB0 && v[2] == 0x42 ? framed(0xB0, 0, 0x42, 2, 0x04, 0x01) : null);
        garment.notifyConnection(MAC);
        waitFor(() -> link.contains("connected"));

        // a data frame announced by header B (7 bytes, length 9 little-endian), then its records:
        // kind 2 (heart rate 72) and kind 5 (breathing 16), each [kind][2-byte ms offset][value]
        frames.setValue(framed(0xD0, 0xDF, 9, 0, 0, 0));
        garment.getGattCallback().onCharacteristicChanged(gatt, frames);
        frames.setValue(framed(0x02, 0x10, 0x00, 72, 0x05, 0x20, 0x00, 16));
        garment.getGattCallback().onCharacteristicChanged(gatt, frames);
        waitFor(() -> readings.contains("{\"deviceType\":8,\"HeartRate\":72}"));
        waitFor(() -> readings.contains("{\"deviceType\":8,\"breath_times\":16}"));
        garment.setGattCallback(null);
        driver.closeBluetoothGatt();
    }
}
