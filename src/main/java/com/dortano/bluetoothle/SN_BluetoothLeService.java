/*
 * Requests run one at a time. enqueue starts processNextRequest only when nothing is in flight.
 * The completion paths here (a read result, a notification or indication result, or a request that
 * fails to start) go through requestCompleted, which starts the next request. The queue lock
 * guards the queue and processingRequest together. Writes skip the queue entirely. GATT events
 * arrive in the device and characteristic methods and each is turned into a broadcast.
 */
package com.dortano.bluetoothle;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;

import com.broadcom.bt.gatt.BluetoothGatt;
import com.broadcom.bt.gatt.BluetoothGattDescriptor;
import com.dortano.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The glucose SDK's BLE service (bound). It drives the GATT profile for one meter, runs the
 * notification / indication / read requests one at a time (a monitor fails one that takes over
 * 10 s), and reports everything as "com.landatia.sdk.ble.*" broadcasts with extras UUID and VALUE.
 * The manifest entry carries the SDK's AccessKey and SecretKey as meta-data.
 */
public class SN_BluetoothLeService extends Service implements BleOperations, BleRequestHandler {
    private static final String ACTION = "com.landatia.sdk.ble.";
    /**
     * The standard Client Characteristic Configuration Descriptor, which switches notifications
     * and indications on or off.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    BleOperations bleOperations;
    volatile boolean monitoring;
    volatile int timeoutCounter;
    volatile PendingRequest processingRequest;

    /**
     * A FIFO. poll returns null once it is empty, which ends the run of requests.
     */
    private final LinkedList<PendingRequest> queue = new LinkedList<>();
    private final GattSession session = new GattSession(this);
    private String currentAddress;
    /**
     * True from connect until a connected or disconnected event, or until disconnect.
     */
    private boolean connecting;

    @Override
    public void onCreate() {
        super.onCreate();
        bleOperations = this;
        session.gattCallback = new GattCallback(session);
        // This class only reads session.gatt. While it is null, connect broadcasts not_supported,
        // writes return false and queued requests do not start.
        new GattServiceListener(session).onServiceConnected(BluetoothProfile.GATT, new BluetoothGatt(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BluetoothLeBinder(this);
    }

    @Override
    public void onDestroy() {
        // Monitoring is cleared first, and the link is dropped only if connect ever recorded an
        // address.
        monitoring = false;
        if (currentAddress != null) {
            disconnect(currentAddress);
        }
        super.onDestroy();
    }

    public BleOperations getBleOperations() {
        return bleOperations;
    }

    // --- BleOperations

    @Override
    public boolean isReady() {
        return session.gatt != null;
    }

    @Override
    public boolean connect(String address, BleCharacteristic characteristic) {
        // Without a GATT profile there is nothing to connect through, so the listeners are told
        // the feature is not supported.
        if (session.gatt == null) {
            broadcast("not_supported", null, null);
            return false;
        }
        currentAddress = address;
        connecting = true;
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        return session.gatt.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), false);
    }

    @Override
    public boolean writeValue(String address, BleCharacteristic characteristic, String data) {
        // A null or empty string keeps the characteristic's current value. Otherwise the string's
        // bytes in the platform charset replace it.
        if (data != null && !data.isEmpty()) {
            characteristic.setValue(data.getBytes());
        }
        return session.gatt != null && session.gatt.writeCharacteristic(characteristic.gattCharacteristic);
    }

    @Override
    public boolean setNotify(String address, BleCharacteristic characteristic) {
        return requestNotification(address, characteristic);
    }

    @Override
    public boolean readCharacteristic(String address, BleCharacteristic characteristic) {
        return requestRead(address, characteristic);
    }

    @Override
    public void disconnect(String address) {
        if (session.gatt != null && address != null) {
            session.gatt.cancelConnection(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }
        connecting = false;
        // Both are emptied under the lock, so the next enqueue finds nothing in flight and starts
        // at once.
        synchronized (queue) {
            queue.clear();
            processingRequest = null;
        }
    }

    @Override
    public ArrayList<BleService> getServices(String address) {
        // Never null: without a profile or an address, the list is simply empty.
        ArrayList<BleService> out = new ArrayList<>();
        if (session.gatt != null && address != null) {
            for (BluetoothGattService s : session.gatt.getServices(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))) {
                out.add(new BleService(s));
            }
        }
        return out;
    }

    @Override
    public boolean isConnected(String address) {
        return address != null && address.equals(session.connectedAddress);
    }

    @Override
    public boolean isConnecting(String address) {
        // True only for the address passed to the latest connect, until a connect or disconnect
        // event arrives.
        return connecting && address != null && address.equals(currentAddress);
    }

    // --- the client calls of BleConnection.getGattClient()

    public boolean enableNotification(String address, BleCharacteristic characteristic) {
        return requestNotification(address, characteristic);
    }

    public boolean enableIndication(String address, BleCharacteristic characteristic) {
        return requestIndication(address, characteristic);
    }

    public boolean writeCharacteristic(String address, BleCharacteristic characteristic, String data) {
        return writeValue(address, characteristic, data);
    }

    // --- BleRequestHandler: queued requests

    @Override
    public boolean requestIndication(String address, BleCharacteristic characteristic) {
        return enqueue(new PendingRequest(address, RequestType.CHARACTERISTIC_INDICATION, characteristic));
    }

    @Override
    public boolean requestNotification(String address, BleCharacteristic characteristic) {
        return enqueue(new PendingRequest(address, RequestType.CHARACTERISTIC_NOTIFICATION, characteristic));
    }

    @Override
    public boolean requestRead(String address, BleCharacteristic characteristic) {
        return enqueue(new PendingRequest(address, RequestType.READ_CHARACTERISTIC, characteristic));
    }

    @Override
    public boolean unpair(String address) {
        // There is no separate unpairing step; this drops the link and clears the queue, and it
        // always reports success.
        disconnect(address);
        return true;
    }

    private boolean enqueue(PendingRequest request) {
        // A request without a characteristic is refused. Every other request returns true even if
        // it later fails to start, and that failure arrives as a request_failed broadcast.
        if (request.characteristic == null) {
            return false;
        }
        synchronized (queue) {
            queue.add(request);
            // If another request is in flight, the new one just waits. For example, with an idle
            // queue the first call starts at once, and a second call made while it runs is queued
            // and returns true.
            if (processingRequest != null) {
                return true;
            }
        }
        processNextRequest();
        return true;
    }

    /** Starts the next queued request, if none runs. */
    void processNextRequest() {
        PendingRequest next;
        synchronized (queue) {
            next = queue.poll();
            processingRequest = next;
        }
        // Clearing monitoring here means the next request to start launches a fresh monitor
        // thread.
        if (next == null || session.gatt == null) {
            monitoring = false;
            return;
        }
        // Reset for each request, so its time limit is counted from when it starts.
        timeoutCounter = 0;
        // Only one monitor thread is started per unbroken run of requests.
        if (!monitoring) {
            monitoring = true;
            new Thread(new MonitorTask(this), "th-ble-monitor").start();
        }
        boolean started;
        if (next.type == RequestType.READ_CHARACTERISTIC) {
            started = session.gatt.readCharacteristic(next.characteristic.gattCharacteristic);
        } else {
            // The flag is true for notification and indication requests and false only for a stop
            // request.
            session.gatt.setCharacteristicNotification(next.characteristic.gattCharacteristic,
                    next.type != RequestType.CHARACTERISTIC_STOP_NOTIFICATION);
            // This is null when the characteristic has no configuration descriptor, and then the
            // request counts as not started.
            BluetoothGattDescriptor cccd = next.characteristic.gattCharacteristic.getDescriptor(CCCD);
            // GattCallback sets the descriptor to the value the request needs once it is read
            started = cccd != null && session.gatt.readDescriptor(cccd);
        }
        // A request that cannot start is reported and then completed, so it does not stall the
        // requests queued behind it.
        if (!started) {
            requestFailed(next.address, next.type, ResultCode.FAILED);
            requestCompleted(next.address, next.type, false);
        }
    }

    PendingRequest getCurrentRequest() {
        return processingRequest;
    }

    String getCurrentAddress() {
        return currentAddress;
    }

    void requestCompleted(String address, RequestType type, boolean success) {
        Logger.log("blelib", "request " + type + " " + address + (success ? " done" : " failed"));
        // The queue moves on whether the request succeeded or failed.
        processNextRequest();
    }

    void requestFailed(String address, RequestType type, ResultCode code) {
        broadcast("request_failed", null, null);
    }

    void reportError(String message) {
        Logger.log("blelib", message);
    }

    // --- GATT events, from GattCallback

    void deviceConnected(BluetoothDevice device) {
        connecting = false;
        broadcast("gatt_connected", null, null);
    }

    void deviceDisconnected(String address) {
        connecting = false;
        broadcast("gatt_disconnected", null, null);
    }

    /** The meter's services are known. */
    void deviceEvent(String address) {
        broadcast("service_discovered", null, null);
    }

    void deviceFound(BluetoothDevice device, int rssi, byte[] scanRecord, int type) {
        broadcast("device_found", null, scanRecord);
    }

    void characteristicChanged(String address, String uuid, byte[] value) {
        broadcast("characteristic_changed", uuid, value);
    }

    void characteristicRead(String address, String uuid, int status, byte[] value) {
        // Every read is broadcast, but it finishes the current request only when that request is a
        // read. Status 0 is GATT success. Descriptor reads made for notification requests finish
        // through notificationResult instead.
        broadcast("characteristic_read", uuid, value);
        PendingRequest r = processingRequest;
        if (r != null && r.type == RequestType.READ_CHARACTERISTIC) {
            requestCompleted(address, r.type, status == 0);
        }
    }

    void notificationResult(String address, String uuid, boolean enabled, int status) {
        // The type is null when no request is in flight.
        requestCompleted(address, processingRequest == null ? null : processingRequest.type, status == 0);
    }

    void indicationResult(String address, String uuid, int status) {
        // Always logged as an indication, whichever request is current.
        requestCompleted(address, RequestType.CHARACTERISTIC_INDICATION, status == 0);
    }

    private void broadcast(String action, String uuid, byte[] value) {
        Intent intent = new Intent(ACTION + action);
        // Either extra may be null. For example, device_found carries the scan record in VALUE and
        // no UUID.
        intent.putExtra("UUID", uuid);
        intent.putExtra("VALUE", value);
        sendBroadcast(intent);
    }
}
