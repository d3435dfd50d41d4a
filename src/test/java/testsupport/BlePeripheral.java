package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device stand-in: a BLE peripheral played over Robolectric's Bluetooth shadows. It shows in LE
 * scans (advertise) with its name, address and scan record, accepts the phone's GATT connection with
 * the services it was given, keeps what the phone writes and can answer it (onWrite), serves reads
 * from the characteristic values, and sends notifications on characteristics whose CCCD (2902)
 * the phone has switched on. Connect and disconnect are announced with the ACL broadcasts Android
 * sends. Descriptor writes complete as on a phone: one after the other on the link's own thread,
 * never inside the phone's writeDescriptor call, and no longer once the phone closed the gatt.
 */
public class BlePeripheral {

    /** Answers a write of the phone; may call notify. */
    public interface WriteHandler {
        void onWrite(BlePeripheral peripheral, UUID characteristic, byte[] value);
    }

    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Set<UUID> subscribed = ConcurrentHashMap.newKeySet();
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger descriptorWrites = new AtomicInteger();
    private final ExecutorService link = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ble-link");
        t.setDaemon(true);
        return t;
    });
    private byte[] scanRecord = new byte[62];
    private WriteHandler writeHandler;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;

    /** Switches the phone's Bluetooth on (BLE feature, adapter enabled, permissions granted). */
    public static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public BlePeripheral(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Adds a service whose characteristics can be read, written and notified, each with a CCCD. */
    public BlePeripheral service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        services.add(service);
        return this;
    }

    public BlePeripheral scanRecord(byte[] record) {
        scanRecord = record;
        return this;
    }

    public BlePeripheral onWrite(WriteHandler handler) {
        writeHandler = handler;
        return this;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Everything the phone wrote to a characteristic, in order. */
    public List<byte[]> getWritten() {
        return written;
    }

    /** How many descriptor writes of the phone the device has taken. */
    public int getDescriptorWrites() {
        return descriptorWrites.get();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** One advertisement: every LE scan running on the phone sees this device (a scanner's scan if its filters match). */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, scanRecord);
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) return;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), -60, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            if (scan.scanCallback() != null && (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Sets the value the phone reads from a characteristic. */
    public void setValue(String characteristic, byte[] value) {
        find(UUID.fromString(characteristic)).setValue(value);
    }

    /**
     * Sends a notification, as the device does only after the phone enabled it (and has not closed the link).
     *
     * @return whether it was sent
     */
    public boolean notify(String characteristic, byte[] value) {
        UUID uuid = UUID.fromString(characteristic);
        if (gatt == null || shadowOf(gatt).isClosed() || !subscribed.contains(uuid)) {
            return false;
        }
        BluetoothGattCharacteristic c = find(uuid);
        c.setValue(value);
        phone.onCharacteristicChanged(gatt, c, value.clone());
        return true;
    }

    /** The device drops the link. */
    public void disconnect() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        throw new IllegalArgumentException("no characteristic " + uuid);
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        phone = shadow.getGattCallback();
        subscribed.clear();
        for (BluetoothGattService s : services) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        shadow.setGattCallback(new Link());
        gatt = newGatt;
        shadow.notifyConnection(device.getAddress());
    }

    private void acl(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The peripheral's end of the link: passes everything on to the phone's callback. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                acl(BluetoothDevice.ACTION_ACL_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == g) {
                gatt = null;
                acl(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            phone.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            written.add(value);
            phone.onCharacteristicWrite(g, c, status);
            if (writeHandler != null) {
                writeHandler.onWrite(BlePeripheral.this, c.getUuid(), value);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            phone.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            descriptorWrites.incrementAndGet();
            if (CCCD.equals(d.getUuid())) {
                UUID c = d.getCharacteristic().getUuid();
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    subscribed.remove(c);
                } else {
                    subscribed.add(c);
                }
            }
            link.execute(() -> {
                if (!shadowOf(g).isClosed()) phone.onDescriptorWrite(g, d, status);
            });
        }
    }
}
