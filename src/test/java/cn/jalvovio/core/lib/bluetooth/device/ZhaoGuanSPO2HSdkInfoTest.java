package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.BlePeripheral;

/** The SpO2 ring (Mega ring protocol) through its driver, played over Robolectric's GATT shadow. */
@RunWith(RobolectricTestRunner.class)
public class ZhaoGuanSPO2HSdkInfoTest {
    private static final String MAC = "C8:0F:10:22:33:44";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private static BluetoothGattCharacteristic chr(BluetoothGattService s, int uuid16, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", uuid16)), props, 0);
        c.addDescriptor(new BluetoothGattDescriptor(BlePeripheral.CCCD, 0));
        s.addCharacteristic(c);
        return c;
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void liveDataBecomesSpO2ReadingWhileThePlaceholderKeyKeepsTheBindBack() throws Exception {
        BlePeripheral.bluetoothOn();
        final ZhaoGuanSPO2HSdkInfo driver = new ZhaoGuanSPO2HSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("Mega", MAC);
        final IDeviceCallback owner = new IDeviceCallback() {
            @Override public void connectStateCallback(boolean connect) { }
            @Override public void bluetoothStateCallback(boolean open) { }
            @Override public void onParseCallback(int uuidType, String value, boolean valid) { events.add(value); }
            @Override public void deviceMsgCallBack(int what, String msg) { }
        };
        driver.connectDevice(new MMBleGattCallback() {
            @Override public void onConnectSuccess(BluetoothGatt gatt, int status) { events.add("connected"); }
            @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) { driver.onServicesDiscovered(owner); }
            @Override public void onConnectFailure(BleException exception) { events.add("failed"); }
        }, new IScanCallback() {
            @Override public void onScanResult(HashMap hashMap) { }
            @Override public void onScanResultId(HashMap hashMap) { }
        });

        // the ring advertises; the driver connects it
        BluetoothDevice ringDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(ringDevice).setName("Mega Ring");
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(ringDevice, -60, new byte[62]);
        }
        BluetoothGatt gatt = shadowOf(ringDevice).getBluetoothGatts().get(0);
        ShadowBluetoothGatt ring = shadowOf(gatt);
        BluetoothGattService main = new BluetoothGattService(UUID.fromString("0000FAB1-0000-1000-8000-00805f9b34fb"), 0);
        chr(main, 0xFAB2, BluetoothGattCharacteristic.PROPERTY_WRITE);
        chr(main, 0xFAB3, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        BluetoothGattCharacteristic indicate = chr(main, 0xFAB4, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        BluetoothGattCharacteristic notify = chr(main, 0xFAB5, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        chr(main, 0xFAB6, BluetoothGattCharacteristic.PROPERTY_READ);
        ring.addDiscoverableService(main);
        for (int s = 0x1800; s < 0x1803; s++) {
            ring.addDiscoverableService(new BluetoothGattService(UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", s)), 0));
        }
        ring.allowCharacteristicNotification(indicate);
        ring.allowCharacteristicNotification(notify);
        ring.notifyConnection(MAC);
        waitFor("connected");

        notify.setValue(new byte[] {(byte) 0xED, 0, 0, 98, 72, 0});
        ring.getGattCallback().onCharacteristicChanged(gatt, notify);
        waitFor("{\"deviceType\":9,\"spO2\":98,\"heartRate\":72}");

        // the bind frame needs the vendor app key; the placeholder key stops it from being built
        Thread.sleep(1500);
        byte[] last = ring.getLatestWrittenBytes();
        assertFalse(last != null && (last[0] & 0xff) == 0xB0);
        assertEquals(0, events.indexOf("connected"));
        ring.setGattCallback(null);
    }
}
