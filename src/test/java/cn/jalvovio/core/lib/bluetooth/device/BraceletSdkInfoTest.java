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
import android.content.Context;
import android.os.Looper;

import com.htsmart.wristband.connector.IDeviceConnector;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.BlePeripheral;

/** The wristband through its driver and the wristband SDK stand-in: bind, today's totals, first real-time heart rate. */
@RunWith(RobolectricTestRunner.class)
public class BraceletSdkInfoTest {
    private static final String MAC = "E1:22:33:44:55:66";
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
    public void bindThenTotalsAndHeartRateBecomeReadings() throws Exception {
        BlePeripheral.bluetoothOn();
        final BraceletSdkInfo driver = new BraceletSdkInfo(context, MMBluetooth.getInstance(context));
        driver.setDevice("hck11s", MAC);
        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
        person.setBirthday("1990-01-01");
        driver.setUserData(person);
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

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("HCK11S");
        for (int i = 0; i < 300 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {  // first connect scans after 6 s
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                scan.onLeScan(device, -60, new byte[62]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt band = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(IDeviceConnector.SERVICE, 0);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(IDeviceConnector.WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(IDeviceConnector.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(BlePeripheral.CCCD, 0));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        band.addDiscoverableService(service);
        band.allowCharacteristicNotification(notify);
        final BluetoothGattCallback phone = band.getGattCallback();
        band.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int s, int n) { phone.onConnectionStateChange(g, s, n); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int s) { phone.onServicesDiscovered(g, s); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { phone.onDescriptorWrite(g, d, s); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                byte[] v = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, s);
                byte[] answer = null;
                if (v[0] == 1) answer = new byte[] {(byte) 0x81, 0, 0};  // bound
                // today: deep 90, light 30 min, 4321 steps, 180 kcal, 3000 m
                if (v[0] == 0x10) answer = new byte[] {(byte) 0x91, 90, 0, 30, 0, (byte) 0xE1, 0x10, 0, 0, (byte) 180, 0, (byte) 0xB8, 0x0B, 0, 0};
                if (v[0] == 0x11 && v[1] == 1) answer = new byte[] {(byte) 0x92, 75, 120, 80, 98, 90};
                if (answer != null) {
                    notify.setValue(answer);
                    phone.onCharacteristicChanged(g, notify);
                }
            }
        });
        band.notifyConnection(MAC);
        assertTrue(events.toString(), waitFor("connected", 200));
        assertTrue(events.toString(), waitFor("{\"deviceType\":1,\"step\":4321,\"calorie\":180,\"dist\":3000}", 200));
        assertTrue(events.toString(), waitFor("{\"deviceType\":8,\"HeartRate\":75}", 200));
        assertTrue(events.toString(), events.contains(
                "{\"deviceType\":2,\"deepSleep\":5400,\"lightSleep\":1800,\"effectDuration\":7200,\"duration\":7200,\"takeOff\":0}"));
        band.setGattCallback(null);
    }
}
