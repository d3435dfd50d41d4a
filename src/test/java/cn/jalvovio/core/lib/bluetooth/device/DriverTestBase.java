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
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import testsupport.BlePeripheral;

/** A driver used directly, as the SDK does: Bluetooth on, the link's events and the readings it hands on recorded. */
public abstract class DriverTestBase {
    protected final Context context = RuntimeEnvironment.getApplication();
    /** "connected", "discovered", "failed" as the driver reports its link. */
    protected final List<String> link = new CopyOnWriteArrayList<>();
    /** What the driver hands on (onParseCallback values). */
    protected final List<String> readings = new CopyOnWriteArrayList<>();
    protected final IDeviceCallback owner = new IDeviceCallback() {
        @Override public void connectStateCallback(boolean connect) { }
        @Override public void bluetoothStateCallback(boolean open) { }
        @Override public void onParseCallback(int uuidType, String value, boolean valid) { readings.add(value); }
        @Override public void deviceMsgCallBack(int what, String msg) { }
    };

    @Before
    public void bluetoothOn() {
        BlePeripheral.bluetoothOn();
    }

    /** Connects the driver; once the services are found it hands its readings to the owner. */
    protected void connect(final DeviceInfo driver) {
        driver.connectDevice(new MMBleGattCallback() {
            @Override public void onConnectSuccess(BluetoothGatt gatt, int status) { link.add("connected"); }
            @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                link.add("discovered");
                driver.onServicesDiscovered(owner);
            }
            @Override public void onConnectFailure(BleException exception) { link.add("failed"); }
        }, null);
    }

    /** The SDK's service, created, for the driver to bind. */
    protected void serviceToBind(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, type), service.onBind(new Intent()));
    }

    /** The driver, handing its readings on from the start, connects the advertising device: its first reading. */
    protected void firstReading(DeviceInfo driver, BlePeripheral device) throws InterruptedException {
        driver.setDeviceMac(device.getDevice().getAddress());
        driver.onServicesDiscovered(owner);
        connect(driver);
        shadowOf(Looper.getMainLooper()).idle();
        device.advertise();
        waitFor(() -> !readings.isEmpty());
    }

    /** Waits (up to 1500 turns of 10 ms on the main looper, kept in step with real time for the link's threads) until done. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) step();
        assertTrue(link + " " + readings, done.getAsBoolean());
    }

    private static void step() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The device advertises (record) to every LE scan until the driver connects it; the phone's gatt to it. */
    protected BluetoothGatt advertise(String mac, String name, final byte[] record) throws InterruptedException {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        for (int i = 0; i < 1500 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, record);
            }
            if (shadowOf(device).getBluetoothGatts().isEmpty()) step();
        }
        return shadowOf(device).getBluetoothGatts().get(0);
    }

    /** A characteristic (with its client configuration descriptor) added to the service. */
    protected static BluetoothGattCharacteristic chr(BluetoothGattService s, UUID uuid, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props, 0);
        c.addDescriptor(new BluetoothGattDescriptor(BlePeripheral.CCCD, 0));
        s.addCharacteristic(c);
        return c;
    }

    /** The device sends back on reply what answer gives for each value the phone writes (null: nothing). */
    protected static void answerWrites(ShadowBluetoothGatt device, final BluetoothGattCharacteristic reply, final UnaryOperator<byte[]> answer) {
        final BluetoothGattCallback phone = device.getGattCallback();
        device.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int s, int n) { phone.onConnectionStateChange(g, s, n); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int s) { phone.onServicesDiscovered(g, s); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { phone.onDescriptorWrite(g, d, s); }
            @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { phone.onCharacteristicChanged(g, c); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                byte[] v = c.getValue().clone();
                phone.onCharacteristicWrite(g, c, s);
                byte[] a = answer.apply(v);
                if (a != null) {
                    reply.setValue(a);
                    phone.onCharacteristicChanged(g, reply);
                }
            }
        });
    }

    /** A scan record carrying data as its manufacturer data. */
    protected static byte[] manufacturerRecord(String data) {
        byte[] record = new byte[62];
        record[0] = (byte) (data.length() + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(data.getBytes(), 0, record, 2, data.length());
        return record;
    }
}
