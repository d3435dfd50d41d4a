/*
 * Keeps one driver's link state: the GATT client, the connected flag, the scan it started, and a
 * FIFO of GATT requests guarded by the instance lock. Platform callbacks are posted to the main
 * looper before they touch that state, and connection and discovery events are checked against the
 * current client, so events from a closed or replaced client are dropped. A request starts only
 * while no other request awaits its answer. Each read or write answer clears that wait, and the
 * next request starts after that answer's data has been parsed. closeBluetoothGatt and a
 * disconnect both empty the queue.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Base of every device driver. By default a driver is a plain GATT peripheral: connectDevice scans
 * for the set MAC (or, with none set, a device whose name contains one of the set names), connects,
 * discovers services and reports through MMBleGattCallback; the driver then enables notifications
 * and writes through the 4/5-argument helpers below. Every notification or read value is turned into
 * text by resolveData, handed to parse(4, text), and a non-empty result goes to
 * IDeviceCallback.onParseCallback(4, result, true). GATT requests run one at a time, in order.
 * Callbacks reach the driver on the main thread. SDK drivers override connect/scan/close.
 */
public abstract class DeviceInfo {

    /**
     * Ten seconds (10,000 ms); if connectDevice's scan finds nothing in that time, it reports a
     * timeout BleException.
     */
    private static final long CONNECT_SCAN_TIME = 10 * 1000;

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected MMBluetooth mBluetooth;
    /**
     * The last non-null callback passed to any helper below. Parsed notification and read data
     * goes only here, and is dropped while this is still null.
     */
    protected IDeviceCallback mIDeviceCallback;
    /**
     * Keyed "name:mac" and cleared when a scan starts. The same map object is passed to
     * onScanResult each time, so a receiver holding it sees later additions and the next clear.
     */
    protected HashMap<String, Object> mScanDeviceLists = new HashMap<>();
    protected PersonBean personBean = new PersonBean();

    /**
     * Only grows; nothing in this class removes a name. Duplicates are rejected case-sensitively,
     * while matching ignores case.
     */
    private final ArrayList<String> deviceNames = new ArrayList<>();
    /**
     * Null or empty means connect by name; otherwise the connect scan matches on address alone,
     * ignoring case.
     */
    private String deviceMac;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    /**
     * True only after the platform reports a successful connection; cleared by closeBluetoothGatt
     * and on any disconnect.
     */
    private boolean connected;
    private MMBleGattCallback gattCallback;
    private IScanCallback scanCallback;
    /**
     * The scan this driver started and has not stopped. Scan results compare against it to ignore
     * results that arrive after a stop or a replacement.
     */
    private PeriodScanCallback periodScanCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GattRequest> requests = new LinkedList<>();
    /**
     * True while a started request awaits its answer callback; guarded by the instance monitor
     * together with requests.
     */
    private boolean requestRunning;

    public DeviceInfo(Context context, MMBluetooth bluetooth) {
        mContext = context;
        mBluetooth = bluetooth;
    }

    public abstract void onServicesDiscovered(IDeviceCallback callback);

    public abstract void enableNotificationOfCharacteristic(IDeviceCallback callback);

    public abstract void enableNotificationOfDescriptor(IDeviceCallback callback);

    public abstract void readDataFromCharacteristic(IDeviceCallback callback);

    public abstract void writeDataToCharacteristic(IDeviceCallback callback, byte[] data);

    public abstract void readDataFromDescriptor(IDeviceCallback callback);

    public abstract void writeDataToDescriptor(IDeviceCallback callback, byte[] data);

    /**
     * @return the reading as JSON (see MiaoBleHelper.update), or null/empty for nothing to report
     */
    public abstract String parse(int uuidType, String data);

    public MMBluetooth getBluetooth() {
        if (mBluetooth == null && mContext != null) {
            mBluetooth = MMBluetooth.getInstance(mContext);
        }
        return mBluetooth;
    }

    public void setUserData(PersonBean personBean) {
        this.personBean = personBean;
    }

    /**
     * Adds a name to the names a scan looks for.
     */
    public void setDeviceName(String name) {
        if (!TextUtils.isEmpty(name) && !deviceNames.contains(name)) {
            deviceNames.add(name);
        }
    }

    public ArrayList<String> getDeviceName() {
        return deviceNames;
    }

    public void setDeviceMac(String mac) {
        deviceMac = mac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDevice(String name, String mac) {
        setDeviceName(name);
        setDeviceMac(mac);
    }

    public void setBluetoothDevice(BluetoothDevice device) {
        bluetoothDevice = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    public void startMeasure() {
    }

    public void stopMeasure() {
    }

    /**
     * Parses with no new data and hands a non-empty result to callback.
     */
    public void onParseCallback(IDeviceCallback callback, int type) {
        // parse receives null data here, unlike the hex text that comes from handleData, and the
        // callback argument is used rather than mIDeviceCallback.
        String result = parse(type, null);
        if (callback != null && !TextUtils.isEmpty(result)) {
            callback.onParseCallback(type, result, true);
        }
    }

    /**
     * Forgets the connection and scan listeners.
     */
    public void delectConnectLinstance() {
        // Only detaches listeners: a scan or link in progress keeps running, and its later events
        // just report nothing.
        gattCallback = null;
        scanCallback = null;
    }

    /**
     * Scans for devices of this kind (by name) and reports the growing list after each find and
     * once more when the time is up.
     */
    public void scanBluetooth(final IScanCallback callback, long timeoutMs) {
        scanCallback = callback;
        mScanDeviceLists.clear();
        startScan(new PeriodScanCallback(timeoutMs) {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // addScanned returns false for a repeat advertisement of the same name and
                // address, so each device triggers one report per scan, and each report carries
                // the whole map.
                if (nameMatches(device.getName()) && addScanned(device)) {
                    reportScan();
                }
            }

            @Override
            public void onScanTimeout() {
                // Runs even when nothing matched, delivering an empty map so the caller learns
                // that the scan ended.
                reportScan();
            }
        });
    }

    public void stopScanBluetooth() {
        // Passes this driver's own callback, so a newer scan already running in MMBluetooth is
        // left alone.
        if (periodScanCallback != null && getBluetooth() != null) {
            getBluetooth().stopScan(periodScanCallback);
        }
        periodScanCallback = null;
    }

    /**
     * Connects to the set device: straight away when it is already known, else after a scan for
     * the set MAC or name (the device found is reported through scanCallback first).
     */
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback) {
        this.gattCallback = callback;
        this.scanCallback = scanCallback;
        // When already connected, both callbacks are replayed at once on the calling thread, with
        // no new connection or discovery.
        if (isConnected() && bluetoothGatt != null) {
            callback.onConnectSuccess(bluetoothGatt, BluetoothProfile.STATE_CONNECTED);
            callback.onServicesDiscovered(bluetoothGatt, BluetoothGatt.GATT_SUCCESS);
            return;
        }
        // A known device is reused when no MAC is set or when its address equals the MAC ignoring
        // case, e.g. "aa:bb:cc:dd:ee:ff" matches "AA:BB:CC:DD:EE:FF".
        if (bluetoothDevice != null && (TextUtils.isEmpty(deviceMac) || deviceMac.equalsIgnoreCase(bluetoothDevice.getAddress()))) {
            connectGatt(bluetoothDevice);
            return;
        }
        mScanDeviceLists.clear();
        startScan(new PeriodScanCallback(CONNECT_SCAN_TIME) {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                boolean match = TextUtils.isEmpty(deviceMac) ? nameMatches(device.getName())
                        : deviceMac.equalsIgnoreCase(device.getAddress());
                // Results may keep arriving until the stop below takes effect. stopScanBluetooth
                // nulls periodScanCallback, so every later result fails this check and the connect
                // is posted only once per scan.
                if (!match || periodScanCallback != this) {
                    return;
                }
                stopScanBluetooth();
                // Moves reporting and connecting onto the main thread, where the GATT callbacks
                // below also do their work.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addScanned(device);
                        reportScan();
                        connectGatt(device);
                    }
                });
            }

            @Override
            public void onScanTimeout() {
                // MMBluetooth has already stopped the scan before this runs; clearing the field
                // keeps a later stopScanBluetooth from acting on it.
                periodScanCallback = null;
                if (gattCallback != null) {
                    gattCallback.onConnectFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "device not found"));
                }
            }
        });
    }

    /**
     * bluetoothGatt is nulled here, so any later disconnect callback for this client fails the
     * identity check, and no onConnectFailure follows a deliberate close. Queued requests are
     * dropped rather than sent.
     */
    public void closeBluetoothGatt() {
        stopScanBluetooth();
        connected = false;
        clearRequests();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    public void enableNotificationOfCharacteristic(IDeviceCallback callback, String serviceUuid, String characteristicUuid) {
        keep(callback);
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic != null) {
            // Runs immediately, outside the request queue, and only registers locally. The
            // peripheral starts sending once its configuration descriptor is written through
            // enableNotificationOfDescriptor.
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
        }
    }

    /**
     * Writes the descriptor's enable value (indication when the characteristic only indicates).
     */
    public void enableNotificationOfDescriptor(IDeviceCallback callback, String serviceUuid, String characteristicUuid, String descriptorUuid) {
        keep(callback);
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        // Indication is chosen only when the characteristic cannot notify but can indicate. A
        // characteristic that can do both, or a missing one, gets the notification value.
        boolean indicate = characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        writeDataToDescriptor(callback, serviceUuid, characteristicUuid, descriptorUuid,
                indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public void readDataFromCharacteristic(IDeviceCallback callback, final String serviceUuid, final String characteristicUuid) {
        keep(callback);
        // The characteristic is looked up when the request starts, not when it is queued, so the
        // lookup uses the services discovered by then.
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
                return characteristic != null && gatt.readCharacteristic(characteristic);
            }
        });
    }

    public void writeDataToCharacteristic(IDeviceCallback callback, final String serviceUuid, final String characteristicUuid, final byte[] data) {
        keep(callback);
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
                if (characteristic == null) {
                    return false;
                }
                // The value is set at start time, so several queued writes to the same
                // characteristic object each send their own bytes.
                characteristic.setValue(data);
                return gatt.writeCharacteristic(characteristic);
            }
        });
    }

    public void readDataFromDescriptor(IDeviceCallback callback, final String serviceUuid, final String characteristicUuid, final String descriptorUuid) {
        keep(callback);
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattDescriptor descriptor = descriptor(serviceUuid, characteristicUuid, descriptorUuid);
                return descriptor != null && gatt.readDescriptor(descriptor);
            }
        });
    }

    public void writeDataToDescriptor(IDeviceCallback callback, final String serviceUuid, final String characteristicUuid, final String descriptorUuid, final byte[] data) {
        keep(callback);
        request(new GattRequest() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                BluetoothGattDescriptor descriptor = descriptor(serviceUuid, characteristicUuid, descriptorUuid);
                if (descriptor == null) {
                    return false;
                }
                descriptor.setValue(data);
                return gatt.writeDescriptor(descriptor);
            }
        });
    }

    /**
     * @return the bytes as upper-case two-digit hex separated by single spaces, e.g. "0A FF"
     */
    public String resolveData(byte[] data) {
        if (data == null) {
            // Null becomes the empty string, so parse never gets null from handleData.
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            if (text.length() > 0) {
                text.append(' ');
            }
            // For example, bytes 0x0A and 0xFF give "0A FF", and an empty array gives "".
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    /**
     * A null argument keeps the previous callback instead of clearing it.
     */
    private void keep(IDeviceCallback callback) {
        if (callback != null) {
            mIDeviceCallback = callback;
        }
    }

    protected boolean nameMatches(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String wanted : deviceNames) {
            // Case-insensitive substring match against each wanted name, e.g. wanted "BLT-BP"
            // accepts "blt-bp-01"; a null or empty advertised name never matches.
            if (name.toLowerCase().contains(wanted.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    protected boolean addScanned(BluetoothDevice device) {
        String key = device.getName() + ":" + device.getAddress();
        if (mScanDeviceLists.containsKey(key)) {
            return false;
        }
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("device", device);
        entry.put("name", device.getName());
        entry.put("mac", device.getAddress());
        mScanDeviceLists.put(key, entry);
        return true;
    }

    private void reportScan() {
        if (scanCallback != null) {
            scanCallback.onScanResult(mScanDeviceLists);
        }
    }

    private void startScan(PeriodScanCallback callback) {
        stopScanBluetooth();
        MMBluetooth bluetooth = getBluetooth();
        if (bluetooth != null && bluetooth.startLeScan(callback)) {
            periodScanCallback = callback;
        } else if (gattCallback != null) {
            gattCallback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT, "scan not started"));
        }
    }

    private void connectGatt(BluetoothDevice device) {
        bluetoothDevice = device;
        // Closing the previous client first means its late callbacks fail the identity checks
        // below.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(mContext, false, gattCallbackImpl);
    }

    private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
        if (bluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            BleLog.e(TAG, "no service " + serviceUuid);
            return null;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            BleLog.e(TAG, "no characteristic " + characteristicUuid);
        }
        return characteristic;
    }

    private BluetoothGattDescriptor descriptor(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return null;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
        if (descriptor == null) {
            BleLog.e(TAG, "no descriptor " + descriptorUuid);
        }
        return descriptor;
    }

    /**
     * start returns whether the platform accepted the operation; false means no answer callback
     * will come, so the queue must not wait for one.
     */
    private interface GattRequest {
        boolean start(BluetoothGatt gatt);
    }

    private synchronized void request(GattRequest request) {
        // With no client, the request is dropped rather than kept for a later connection.
        if (bluetoothGatt == null) {
            return;
        }
        requests.add(request);
        nextRequest();
    }

    private synchronized void nextRequest() {
        // A start that fails clears the flag, and the loop tries the next request. For example,
        // with a write to a missing characteristic queued before a valid read, the read is issued
        // at once. The loop ends as soon as one request is in flight.
        while (!requestRunning && !requests.isEmpty() && bluetoothGatt != null) {
            requestRunning = true;
            if (!requests.poll().start(bluetoothGatt)) {
                requestRunning = false;
            }
        }
    }

    /**
     * Called when the running request has its answer: the next one starts after the answer is
     * handled.
     */
    private void requestDone() {
        // Posted rather than run inline: handleData posted its parse earlier from the same
        // callback, and the FIFO handler runs that parse before the next request starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DeviceInfo.this) {
                    requestRunning = false;
                    nextRequest();
                }
            }
        });
    }

    private synchronized void clearRequests() {
        requests.clear();
        requestRunning = false;
    }

    private void handleData(final byte[] value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // uuidType is always 4 here, and the data arrives as hex text from resolveData.
                String result = parse(4, resolveData(value));
                if (mIDeviceCallback != null && !TextUtils.isEmpty(result)) {
                    mIDeviceCallback.onParseCallback(4, result, true);
                }
            }
        });
    }

    /**
     * Platform callbacks arrive off the main thread. Connection and discovery handling is posted
     * to the main looper, while data and queue handling are posted through handleData and
     * requestDone.
     */
    private final BluetoothGattCallback gattCallbackImpl = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a client that was closed or replaced are ignored.
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        if (gattCallback != null) {
                            gattCallback.onConnectSuccess(gatt, newState);
                        }
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // onConnectFailure is sent only when the link never came up; losing an
                        // established link just clears state and tells gattCallback nothing.
                        boolean wasConnected = connected;
                        connected = false;
                        clearRequests();
                        // The client is closed and forgotten, so requests made afterwards are
                        // dropped until a new connectGatt.
                        gatt.close();
                        bluetoothGatt = null;
                        if (!wasConnected && gattCallback != null) {
                            gattCallback.onConnectFailure(new ConnectException(gatt, status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == bluetoothGatt && status == BluetoothGatt.GATT_SUCCESS && gattCallback != null) {
                        gattCallback.onServicesDiscovered(gatt, status);
                    } else if (gatt == bluetoothGatt && status != BluetoothGatt.GATT_SUCCESS) {
                        // A failed discovery tears the link down. Because bluetoothGatt becomes
                        // null first, any later disconnect callback is ignored, and only this
                        // failure is reported.
                        closeBluetoothGatt();
                        if (gattCallback != null) {
                            gattCallback.onConnectFailure(new ConnectException(gatt, status));
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleData(characteristic.getValue());
        }

        // Newer platforms deliver the value with the callback. Both overloads feed handleData, and
        // notifications do not touch the request queue.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            handleData(value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read yields no data but still frees the queue.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleData(characteristic.getValue());
            }
            requestDone();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleData(value);
            }
            requestDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The write status is not checked; any answer frees the queue.
            requestDone();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleData(descriptor.getValue());
            }
            requestDone();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleData(value);
            }
            requestDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            requestDone();
        }
    };
}
