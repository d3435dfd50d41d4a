package cc.norvaria.sdk.ble.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.device.BleDeviceInfo;
import cc.norvaria.sdk.ble.util.FrameUtil2;
import cc.norvaria.sdk.ble.util.GattUuids;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The garment played over Robolectric's GATT shadow, answering the handshake and sending data frames. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private static final String MAC = "D4:36:39:00:00:01";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BleService service;
    private ShadowBluetoothGatt garment;

    private final BleListener listener = new BleListener() {
        @Override public void bleDispatchMessage(Message m) {
            if (m.what == 111) events.add("connected sw " + ((BleDeviceInfo) m.obj).swVersion);
        }
        @Override public void bleDataCallBack(int model, int value) { events.add(model + ":" + value); }
        @Override public void bleCoreModule(byte b) { }
        @Override public void bleDeviceDisconnect() { events.add("disconnected"); }
        @Override public void bleHeartDataError() { }
        @Override public void blePowerLevel(byte b) { }
        @Override public void bleReConnectDevice(BleDeviceInfo d) { }
    };

    private static byte[] framed(int... bytes) {
        byte[] v = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) v[i] = (byte) bytes[i];
        v[bytes.length] = FrameUtil2.checksum(v);
        return v;
    }

    private static BluetoothGattCharacteristic chr(BluetoothGattService s, UUID uuid, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props, 0);
        c.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG, 0));
        s.addCharacteristic(c);
        return c;
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @After
    public void release() {
        if (garment != null) garment.setGattCallback(null);
        if (service != null) service.release(null);
        BleManager2.getInstance().unregisterCallback(listener);
    }

    @Test
    public void handshakeThenFramesBecomeHeartAndBreathReadings() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        service = Robolectric.buildService(BleService.class).create().get();
        service.replyMessenger = new Messenger(new BleManagerHandler(BleManager2.getInstance()));
        BleManager2.getInstance().registerCallback(listener, true);

        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        service.connectDevice(device, "2A");  // models must start with "2"
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        garment = shadowOf(gatt);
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
                if ((v[0] & 0xff) == 0xA0 && v[2] == 0x04) {  // handshake: ack
                    replies.setValue(framed(0xA0, 0, 0x04, 0, 0));
                    phone.onCharacteristicChanged(g, replies);
                } else if ((v[0] & 0xff) == 0xB0 && v[2] == 0x42) {  // software version read: 0x0104
                    replies.setValue(framed(0xB0, 0, 0x42, 2, 0x04, 0x01));
                    phone.onCharacteristicChanged(g, replies);
                }
            }
        });
        garment.notifyConnection(MAC);
        waitFor("connected sw 260");

        // a data frame announced by header B (7 bytes, length 9 little-endian), then its records:
        // kind 2 (heart rate 72) and kind 5 (breathing 16), each [kind][2-byte ms offset][value]
        frames.setValue(framed(0xD0, 0xDF, 9, 0, 0, 0));
        phone.onCharacteristicChanged(gatt, frames);
        frames.setValue(framed(0x02, 0x10, 0x00, 72, 0x05, 0x20, 0x00, 16));
        phone.onCharacteristicChanged(gatt, frames);
        waitFor("3:72");
        waitFor("4:16");
    }

    @Test
    public void frameWithBadChecksumIsDroppedAndReported() {
        final List<Object> got = new CopyOnWriteArrayList<>();
        BleServiceCallback record = new BleServiceCallback() {
            @Override public void onPowerData(byte[] data) { got.add(data); }
            @Override public void onMessage(Message message) { got.add(message.what); }
            @Override public void onDisconnected() { }
            @Override public void onDeviceFound(BleDeviceInfo info) { }
            @Override public void onCommandData(short command, byte[] bytes) { }
            @Override public void onDataReceived(byte[] data) { }
            @Override public void onBondDevice(BleDeviceInfo info) { }
            @Override public void onHeartData(byte[] data) { }
            @Override public void onCoreData(byte[] data) { }
            @Override public void onOtherData(byte[] data) { }
        };
        BleGattManager manager = new BleGattManager(RuntimeEnvironment.getApplication(), null, new BleDeviceInfo(),
                new ConnectionEventCallback(new BleConnection(null, null, null, record)));
        manager.handleFrame(framed(0xD0, 0xDF, 9, 0, 0, 0));
        byte[] frame = framed(0x02, 0x10, 0x00, 72, 0x05, 0x20, 0x00, 16);
        frame[8]++;
        manager.handleFrame(frame);
        assertEquals(1, got.size());
        assertEquals(122, got.get(0));
        manager.handleFrame(frame);  // without a header: a chunk that fails the checksum is reported too
        assertEquals(122, got.get(1));
    }
}
