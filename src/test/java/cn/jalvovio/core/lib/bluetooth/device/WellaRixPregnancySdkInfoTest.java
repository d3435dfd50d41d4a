package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellarix.ble.BluetoothLeService;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.BlePeripheral;

/** The pregnancy thermometer through its driver and the SDK's BluetoothLeService: the real-time query every 2 s. */
@RunWith(RobolectricTestRunner.class)
public class WellaRixPregnancySdkInfoTest {
    private static final String MAC = "F0:11:22:33:44:55";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private boolean waitFor(String event, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return events.contains(event);
    }

    @Test
    public void realTimeQueryAnswerBecomesTemperatureReading() throws Exception {
        BlePeripheral.bluetoothOn();
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BluetoothLeService.class), service.onBind(new Intent()));
        final WellaRixPregnancySdkInfo driver = new WellaRixPregnancySdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("wellarix", MAC);
        final IDeviceCallback owner = new IDeviceCallback() {
            @Override public void connectStateCallback(boolean connect) { }
            @Override public void bluetoothStateCallback(boolean open) { }
            @Override public void onParseCallback(int uuidType, String value, boolean valid) { events.add(value); }
            @Override public void deviceMsgCallBack(int what, String msg) { }
        };
        shadowOf(Looper.getMainLooper()).idle();
        driver.connectDevice(new MMBleGattCallback() {
            @Override public void onConnectSuccess(BluetoothGatt gatt, int status) { events.add("connected"); }
            @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) { driver.onServicesDiscovered(owner); }
            @Override public void onConnectFailure(BleException exception) { events.add("failed"); }
        }, new IScanCallback() {
            @Override public void onScanResult(HashMap hashMap) { }
            @Override public void onScanResultId(HashMap hashMap) { }
        });

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("wellarix-T1");
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[62]);
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService thermometer = new BluetoothGattService(UUID.fromString("000034e0-0000-1000-8000-00805f9b34fb"), 0);
        final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("000034e1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("000034e2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        thermometer.addCharacteristic(write);
        thermometer.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(thermometer);
        shadowOf(gatt).notifyConnection(MAC);
        assertTrue(events.toString(), waitFor("connected", 100));

        // the driver then reconnects (autoConnect); the thermometer answers each real-time query 09 01 0A
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        final BluetoothGatt link = gatts.get(gatts.size() - 1);
        final BluetoothGattCallback phone = shadowOf(link).getGattCallback();
        shadowOf(link).setGattCallback(new BluetoothGattCallback() {
            @Override public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                phone.onCharacteristicWrite(g, c, s);
                if (c.getValue()[0] == 0x09) {
                    new Thread(() -> {  // the answer comes a little later, as over the air
                        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                        notify.setValue(new byte[] {0x09, 0x03, 0x42, 0x0E, 0x5C});  // 36.50
                        phone.onCharacteristicChanged(g, notify);
                    }).start();
                }
            }
        });
        assertTrue(events.toString(), waitFor("{\"deviceType\":5,\"temperature\":\"36.50\"}", 100));
        shadowOf(link).setGattCallback(null);
        driver.closeBluetoothGatt();
    }
}
