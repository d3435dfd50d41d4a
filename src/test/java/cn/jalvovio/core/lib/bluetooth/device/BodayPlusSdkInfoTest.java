package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cc.norvaria.sdk.ble.manger.BleService;
import cc.norvaria.sdk.ble.util.FrameUtil2;
import cc.norvaria.sdk.ble.util.GattUuids;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.BlePeripheral;

/**
 * The garment through its driver: the SDK's service scans (manufacturer data 0xFFFF "2A"), connects the
 * device with the driver's MAC, shakes hands; heart-rate and breathing records become readings.
 */
@RunWith(RobolectricTestRunner.class)
public class BodayPlusSdkInfoTest {
    private static final String MAC = "D4:36:39:00:00:01";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private static byte[] framed(int... bytes) {
        byte[] v = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) v[i] = (byte) bytes[i];
        v[bytes.length] = FrameUtil2.checksum(v);
        return v;
    }

    private static BluetoothGattCharacteristic chr(BluetoothGattService s, java.util.UUID uuid, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props, 0);
        c.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG, 0));
        s.addCharacteristic(c);
        return c;
    }

    private boolean waitFor(String event, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return events.contains(event);
    }

    @Test
    public void heartAndBreathRecordsBecomeHeartReadings() throws Exception {
        BlePeripheral.bluetoothOn();
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BleService.class), service.onBind(new Intent()));
        final BodayPlusSdkInfo driver = new BodayPlusSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("BodyP", MAC);
        final IDeviceCallback owner = new IDeviceCallback() {
            @Override public void connectStateCallback(boolean connect) { }
            @Override public void bluetoothStateCallback(boolean open) { }
            @Override public void onParseCallback(int uuidType, String value, boolean valid) { events.add(value); }
            @Override public void deviceMsgCallBack(int what, String msg) { }
        };
        waitFor("-", 20);  // service bound, client registered
        driver.connectDevice(new MMBleGattCallback() {
            @Override public void onConnectSuccess(BluetoothGatt gatt, int status) { events.add("connected"); }
            @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) { driver.onServicesDiscovered(owner); }
            @Override public void onConnectFailure(BleException exception) { events.add("failed"); }
        }, new IScanCallback() {
            @Override public void onScanResult(HashMap hashMap) { }
            @Override public void onScanResultId(HashMap hashMap) { }
        });

        // the garment advertises while the service scans (starts 3 s after connectDevice, lasts 3 s)
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("BodyPlus");
        byte[] record = new byte[62];
        System.arraycopy(new byte[] {5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, '2', 'A'}, 0, record, 0, 6);
        for (int i = 0; i < 300 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                scan.onLeScan(device, -60, record);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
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
        final BluetoothGattCallback phone = garment.getGattCallback();
        garment.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int s, int n) { phone.onConnectionStateChange(g, s, n); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int s) { phone.onServicesDiscovered(g, s); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { phone.onDescriptorWrite(g, d, s); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                byte[] v = c.getValue();
                phone.onCharacteristicWrite(g, c, s);
                if ((v[0] & 0xff) == 0xA0 && v[2] == 0x04) {
                    replies.setValue(framed(0xA0, 0, 0x04, 0, 0));
                    phone.onCharacteristicChanged(g, replies);
                } else if ((v[0] & 0xff) == 0xB0 && v[2] == 0x42) {
                    replies.setValue(framed(0xB0, 0, 0x42, 2, 0x04, 0x01));
                    phone.onCharacteristicChanged(g, replies);
                }
            }
        });
        garment.notifyConnection(MAC);
        assertTrue(events.toString(), waitFor("connected", 300));

        frames.setValue(framed(0xD0, 0xDF, 9, 0, 0, 0));
        phone.onCharacteristicChanged(gatt, frames);
        frames.setValue(framed(0x02, 0x10, 0x00, 72, 0x05, 0x20, 0x00, 16));
        phone.onCharacteristicChanged(gatt, frames);
        assertTrue(events.toString(), waitFor("{\"deviceType\":8,\"HeartRate\":72}", 200));
        assertTrue(events.toString(), waitFor("{\"deviceType\":8,\"breath_times\":16}", 200));
        garment.setGattCallback(null);
        driver.closeBluetoothGatt();
    }
}
