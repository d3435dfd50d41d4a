/*
 * Manages one Bluetooth LE GATT link to a device: it connects, discovers services, enables
 * notifications on the configured service's characteristics, forwards incoming notification data
 * to a DataListener and writes commands to one chosen characteristic. connect() starts the link,
 * and the system then drives the rest through gattCallback: the connected state triggers service
 * discovery, discovery starts descriptor setup on a separate thread, and each descriptor-write
 * callback advances the setup until the state becomes STATE_INITIALED. send() only works after
 * that point. Callback threads and caller threads share connectionState, gatt and the setup
 * counters. Two lock/condition pairs let callers wait up to one second for a write result or a
 * disconnect.
 */
package com.garbebex.sharkey.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.garbebex.sharkey.ble.api.BleCommunication;
import com.garbebex.sharkey.ble.api.ConnectionListener;
import com.garbebex.sharkey.ble.api.DataListener;
import com.garbebex.sharkey.util.VersionUtil;
import com.garbebex.sharkey.util.HexUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 蓝牙连接、发送数据、断开连接.
 */
public class BleComm implements BleCommunication {
    private static final Logger LOG = LoggerFactory.getLogger(BleComm.class.getSimpleName());

    private String deviceAddress;

    /**
     * Volatile because GATT callback threads write it while caller threads read it through
     * getConnectionState() and sendCommand(); it holds one of the BleTag constants.
     */
    private volatile int connectionState = BleTag.STATE_DISCONNECTED;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice device;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt gatt;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic characteristic;
    private UUID characteristicUuid;
    private ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>(); // 保存设置的Characteristic

    private DataListener dataListener;
    private ConnectionListener connectionListener;

    private String serviceUuidText;
    private String descriptorUuid;
    /**
     * Only characteristics whose UUID is in this set get their descriptor written; it must be set
     * before services are discovered, because contains() on a null set throws.
     */
    private HashSet<UUID> notifyUuids;

    /**
     * Progress of descriptor setup: setCount is the index of the next characteristic to set, and
     * characteristicCount is how many entries of characteristics are used; resetState() starts
     * setCount at 1.
     */
    private int setCount;
    private int characteristicCount;
    private int successfulDescriptorWrites;

    private Context context;

    /**
     * Handshake between sendCommand(), which waits on writeDone, and onCharacteristicWrite(),
     * which stores the outcome in writeSuccess and signals under the same lock.
     */
    private final Lock writeLock = new ReentrantLock();
    private final Condition writeDone = writeLock.newCondition();
    private boolean writeSuccess = false;

    /**
     * Counts retries of the current send; sendCommand() allows one retry and resets it in its
     * finally block.
     */
    private int resendCount = 0;

    private int sdkVersion;

    /**
     * Lets awaitDisconnect() block until signalDisconnect() reports, from the callback, that the
     * link went down.
     */
    private final Lock connectLock = new ReentrantLock();
    private final Condition disconnectDone = connectLock.newCondition();

    /**
     * A single worker thread, so characteristic writes started by sendCommand() run one at a time
     * and never on the caller's thread.
     */
    private ExecutorService executor;

    /**
     * Captures the SDK level once, because the connect mode and the cap on characteristics both
     * depend on it; a listener passed here can be replaced later with setConnectionListener().
     */
    public BleComm(ConnectionListener connectionListener) {
        LOG.info("BLEComm init...");

        executor = Executors.newSingleThreadExecutor();
        this.connectionListener = connectionListener;
        context = VersionUtil.getContext();

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        sdkVersion = Build.VERSION.SDK_INT;
    }

    // GATT事件回调
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Wakes any thread blocked in awaitDisconnect(); the lock must be held to call
        // signalAll().
        private void signalDisconnect() {
            connectLock.lock();

            try {
                disconnectDone.signalAll();
            } finally {
                connectLock.unlock();
            }
        }

        // 连接状态发生变化后回调的方法
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            LOG.debug("BluetoothGattCallback onConnectionStateChange status:{}; newState:{}", status, newState);

            // Any non-success status is treated as a lost link, whatever newState says: the GATT
            // is closed, waiters are released and the listener hears onDisconnected.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.error("onConnectionStateChange status no GATT_SUCCESS");

                closeGatt();
                signalDisconnect();
                connectionState = BleTag.STATE_DISCONNECTED;
                if (null != connectionListener) {
                    connectionListener.onDisconnected();
                }
                return;
            }

            LOG.info("onConnectionStateChange status GATT_SUCCESS");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LOG.info("onConnectionStateChange newState STATE_CONNECTED");

                // Stores the callback's GATT object so that later calls use the same object the
                // system reports on.
                gatt = g;

                connectionState = BleTag.STATE_CONNECTED;

                // Discovery finishes asynchronously in onServicesDiscovered(); onConnected() fires
                // before setup is done, and the state stays STATE_CONNECTED until descriptor setup
                // ends.
                gatt.discoverServices();

                if (null != connectionListener) {
                    connectionListener.onConnected();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LOG.info("onConnectionStateChange newState STATE_DISCONNECTED");

                closeGatt();
                signalDisconnect();
                connectionState = BleTag.STATE_DISCONNECTED;
                if (null != connectionListener) {
                    connectionListener.onDisconnected();
                }
            } else {
                LOG.error("status error: {}", status);
            }
        }

        // 发现新服务后回调的方法
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            LOG.debug("BluetoothGattCallback onServicesDiscovered status:{}", status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LOG.info("onServicesDiscovered GATT_SUCCESS!");

                gatt = g;

                // Service handling runs on a fresh thread rather than the callback thread, and any
                // exception it throws, such as from a null notifyUuids or descriptorUuid, is only
                // logged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleServices(getGattServices());
                        } catch (Exception e) {
                            LOG.warn("set gatt notify exp!", e);
                        }
                    }
                }).start();
            } else {
                LOG.warn("onServicesDiscovered not GATT_SUCCESS!");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            LOG.debug("BluetoothGattCallback onCharacteristicRead status:{}", status);
            super.onCharacteristicRead(g, c, status);
        }

        // 当向设备Characteristic中写数据时，会回调该函数
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            LOG.debug("BluetoothGattCallback onCharacteristicWrite status:{}", status);
            super.onCharacteristicWrite(g, c, status);

            // Runs on a callback thread; the result is stored before signalling so the waiter in
            // sendCommand() reads a settled value.
            writeLock.lock();
            try {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LOG.debug("onCharacteristicWrite, success");
                    writeSuccess = true;
                } else {
                    LOG.error("onCharacteristicWrite, failed!");
                    writeSuccess = false;
                }

                writeDone.signalAll();
            } finally {
                writeLock.unlock();
            }
        }

        // 对端发送indicate后，会回调该函数
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            LOG.debug("BluetoothGattCallback onCharacteristicChanged: {}", c.getUuid());
            // The raw characteristic value is passed on unchanged; with no DataListener set, it is
            // only logged.
            final byte[] data = c.getValue();

            LOG.debug("BluetoothGattCallback onCharacteristicChanged get data: {}", HexUtil.toHexString(data));
            if (null != dataListener) {
                dataListener.onDataReceived(data);
            }
        }

        // 当向Descriptor中写数据时，会回调该函数
        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            LOG.debug("BluetoothGattCallback onDescriptorWrite status:{}", status);
            super.onDescriptorWrite(g, descriptor, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.warn("onDescriptorWrite status not GATT_SUCCESS!!!");
            } else {
                LOG.info("onDescriptorWrite status GATT_SUCCESS!");
                // Only real successes count here; setNextCharacteristic() also calls this method
                // with GATT_FAILURE when no write was started, so skipped characteristics are
                // counted in setCount but not here.
                successfulDescriptorWrites++;
            }

            // Each callback, real or synthetic, moves to the next index. For example, with
            // characteristicCount 3 and setCount starting at 1: index 1 is set, setCount becomes
            // 2, index 2 is set, setCount becomes 3, and setup ends.
            setCount++;
            if (setCount >= characteristicCount) { // 设置完所有的Characteristic后
                LOG.info("set character finish");
                // If every descriptor write failed or was skipped, the link is torn down instead
                // of being reported as initialized.
                if (successfulDescriptorWrites <= 0) {
                    LOG.error("None descriptor Write SUCCESS!!!");
                    disconnect();
                } else {
                    connectionState = BleTag.STATE_INITIALED;
                    if (null != connectionListener) {
                        connectionListener.onInitialized();
                    }
                }
            } else if (setCount < characteristicCount) {
                LOG.debug("set character success, then set next");
                // Chains the next descriptor write from inside this callback, so only one
                // descriptor write is outstanding at a time.
                setNextCharacteristic(setCount);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            LOG.debug("BluetoothGattCallback onDescriptorRead status:{}", status);
            super.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            LOG.debug("BluetoothGattCallback onReliableWriteCompleted status:{}", status);
            super.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            LOG.debug("BluetoothGattCallback onReadRemoteRssi status:{}", status);
            super.onReadRemoteRssi(g, rssi, status);
        }
    };

    /**
     * Sets up the characteristic at the given index. If no descriptor write was started, it calls
     * onDescriptorWrite() itself with a failure status so the counting still advances, which can
     * chain several synthetic callbacks on the same thread.
     */
    private void setNextCharacteristic(int setCount) {
        // 设置相应的Characteristic通知
        LOG.debug("characterTotalCount:{}, curr set count:{}", characteristicCount, setCount);
        if (setCount < characteristicCount) {
            BluetoothGattCharacteristic character = characteristics.get(setCount);
            if (!setCharacteristicNotify(character, true)) {
                // No descriptor callback will come, so count this one as not successful.
                gattCallback.onDescriptorWrite(gatt, null, BluetoothGatt.GATT_FAILURE);
            }
        } else {
            // Nothing left to set up (a single characteristic), so setup is finished.
            connectionState = BleTag.STATE_INITIALED;
            if (null != connectionListener) {
                connectionListener.onInitialized();
            }
        }
    }

    // 处理设备的Service
    private void handleServices(List<BluetoothGattService> gattServices) {
        // 在成功连接设备并发现Service后，遍历相应的Service
        LOG.debug("getGattServices...");

        if (gattServices == null) {
            LOG.warn("gattServices null!");
            return;
        }

        // Clears counters and the characteristic list from any earlier connection before the list
        // is rebuilt.
        resetState();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            String serviceUuid = gattService.getUuid().toString();
            LOG.debug("serviceUUID: {}", serviceUuid);

            // Service UUIDs are compared as strings, ignoring case, against the value from
            // setServiceUuid(); services that do not match are skipped.
            if (!StringUtils.equalsIgnoreCase(serviceUuid, serviceUuidText)) {
                LOG.debug("not an invalid uuid");
                continue;
            }
            LOG.info("found dev uuid");

            this.gattService = gattService;
            // The characteristic chosen by setCharacteristicUuid() becomes the target of
            // writeValue(); it is looked up only in the matching service.
            characteristic = gattService.getCharacteristic(characteristicUuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            LOG.info("gattCharacteristics size = " + gattCharacteristics.size());

            // Loops through available Characteristics.
            // 在成功连接设备并发现Service后，遍历相应的Characteristic
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuid = gattCharacteristic.getUuid().toString();
                LOG.debug("gattCharacteristics uuid:{}", uuid);

                // Every characteristic of the matching service is queued, including ones not
                // listed in notifyUuids; those get filtered later in setCharacteristicNotify().
                characteristics.add(gattCharacteristic);
            }

            characteristicCount = characteristics.size();
            // A service with no characteristics ends handling without any setup, so the state
            // stays STATE_CONNECTED and onInitialized never fires.
            if (characteristicCount == 0) {
                break;
            }

            // On API level 18 only the first four characteristics are set up; for example, 6 found
            // become a count of 4.
            if (sdkVersion == 18 && characteristicCount > 4) {
                LOG.info("API 18, character size 4");
                characteristicCount = 4;
            }

            // Starts at setCount, which resetState() set to 1; with exactly one characteristic
            // this reaches the else branch of setNextCharacteristic() and finishes at once.
            setNextCharacteristic(setCount);

            // Only the first service whose UUID matches is handled; if none matches, nothing
            // happens and the state stays STATE_CONNECTED.
            return;
        }
    }

    /**
     * Turns on local notification delivery for the characteristic, then, for UUIDs in notifyUuids,
     * writes the enable-notification value to the descriptor named by descriptorUuid. It returns
     * true only when that descriptor write was started.
     */
    private boolean setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // 该函数会向远端设备发出数据，让远端设备发送数据
        LOG.debug("setCharacter...");
        boolean ok = false;

        gatt.setCharacteristicNotification(characteristic, enabled);

        UUID charUuid = characteristic.getUuid();
        LOG.debug("uuid:" + charUuid);

        // For UUIDs outside the set, only the local notification flag is changed and false is
        // returned, which makes the caller count a failed step.
        if (notifyUuids.contains(charUuid)) {
            LOG.debug("writeDescriptor...");
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(UUID.fromString(descriptorUuid));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            ok = gatt.writeDescriptor(descriptor);
            // After using gatt.writeDescriptor(descriptor), a call back: onDescriptorWrite will be
            // received.
        } else {
            LOG.warn("unSupport uuids, do not writeDescriptor!");
        }

        return ok;
    }

    // 调用该函数时会向远端设备发送数据
    private boolean sendCommand(byte[] data, boolean reSend) {
        // Sends data and waits for the write callback. It returns false right away unless setup
        // has finished, waits at most one second per attempt, and retries once when the result is
        // not a success.
        try {
            // Writes are refused until descriptor setup has reached STATE_INITIALED.
            if (null == gatt || BleTag.STATE_INITIALED != connectionState) {
                return false;
            }

            // 首次发送时先重置写结果和重发次数
            if (!reSend) {
                // Only the first call clears the shared result; the retry call keeps resendCount
                // at 1 so it cannot retry again.
                writeSuccess = false;
                resendCount = 0;
            }

            // 在单线程中发起写操作,然后等待onCharacteristicWrite通知
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (!writeValue(data)) {
                        LOG.error("sendCmd write operation was not initiated successfully!");
                    }
                }
            });

            // If no callback arrives within the second, writeSuccess is still false and the
            // attempt counts as failed.
            writeLock.lock();
            try {
                try {
                    // 最多等待1秒写回调
                    writeDone.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    LOG.error("sendCmd InterruptedException", e);
                }
            } finally {
                writeLock.unlock();
            }

            LOG.debug("sendCmd writeCharacteristic over");

            // 写失败时重发一次
            if (!writeSuccess && resendCount < 1) {
                LOG.warn("reSend writeCharact!");
                // Example: the first attempt fails, resendCount goes from 0 to 1, and the
                // recursive call's result is returned, whether it succeeds or fails.
                resendCount++;
                return sendCommand(data, true);
            }

            // The return value is read before the finally block runs, so clearing writeSuccess
            // there does not change what is returned.
            return writeSuccess;
        } finally {
            // Clears state so the next send starts fresh; this also runs in the inner retry call.
            resendCount = 0;
            writeSuccess = false;
        }
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Checks the adapter, the device and the Bluetooth switch, closing any GATT when a check
     * fails. It tears down an existing link, then starts an asynchronous connect whose outcome
     * arrives in onConnectionStateChange().
     */
    private void connectToDevice(BluetoothDevice device) {
        this.device = device;

        if (bluetoothAdapter == null) {
            LOG.warn("BluetoothAdapter null, cannot to connect");
            closeGatt();
            return;
        }

        if (device == null || device.getAddress() == null) {
            LOG.warn("cannot to connect");
            closeGatt();
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            LOG.warn("blt disable, cannot to connect");
            closeGatt();
            return;
        }

        // An existing GATT is disconnected, with a wait of up to a second for the callback, and
        // then closed before a new one is opened.
        if (gatt != null) {
            LOG.info("mBluetoothGatt disconnect first!");
            disconnectGatt();
            closeGatt();
        }

        connectionState = BleTag.STATE_CONNECTING;

        // SDK 18 and below connect with autoConnect true; newer levels connect directly with
        // autoConnect false.
        if (sdkVersion <= 18) {
            gatt = this.device.connectGatt(context, true, gattCallback);
        } else if (sdkVersion <= 18) {
            return;
        } else {
            gatt = this.device.connectGatt(context, false, gattCallback);
        }
    }

    /**
     * Puts the bytes into the characteristic chosen in handleServices() and starts the write; true
     * means only that the write was queued, and the result comes in onCharacteristicWrite().
     */
    private boolean writeValue(byte[] data) {
        boolean ok = false;

        characteristic.setValue(data);
        ok = gatt.writeCharacteristic(characteristic);

        return ok;
    }

    // 等待断开连接的回调,最多1秒
    private void awaitDisconnect() {
        // Returns after signalDisconnect() or after one second, whichever comes first.
        connectLock.lock();
        try {
            disconnectDone.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOG.error("connect first disconnect InterruptedException", e);
        } finally {
            connectLock.unlock();
        }
    }

    private void disconnectGatt() {
        // Asks the system for the link state of the device rather than reading the connectionState
        // field, which this local shadows.
        final int connectionState = bluetoothManager.getConnectionState(device,
                BluetoothProfile.GATT);
        // Connected or connecting links are told to disconnect and then fall through to wait for
        // the callback; a link already disconnecting is only waited for; any other state closes
        // the GATT right away.
        switch (connectionState) {
            case BluetoothProfile.STATE_CONNECTED:
            case BluetoothProfile.STATE_CONNECTING:
                gatt.disconnect();
                // 断开后继续等待回调
            case BluetoothProfile.STATE_DISCONNECTING:
                awaitDisconnect();
                break;
            default:
                closeGatt();
                break;
        }
    }

    @Override
    public void connect() {
        // The device must first be set with setDevice() or setDeviceAddress().
        if (null == device) {
            LOG.error("devMac or bluetoothDevice must init first!");
            return;
        }

        connectToDevice(this.device);
    }

    /**
     * Returns null when no GATT is held, which handleServices() treats as nothing to do.
     */
    private List<BluetoothGattService> getGattServices() {
        if (gatt == null) {
            LOG.warn("mBluetoothGatt null!");
            return null;
        }

        return gatt.getServices();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    // 将蓝牙mac地址转为BluetoothDevice
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;

        // A null address clears the device; otherwise the adapter builds the device object, and it
        // throws IllegalArgumentException for an address that is not a valid Bluetooth address.
        device = (deviceAddress == null ? null : bluetoothAdapter.getRemoteDevice(deviceAddress));
    }

    public void setNotifyUuids(HashSet<UUID> notifyUuids) {
        this.notifyUuids = notifyUuids;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    // 调用该函数时会向远端设备发送数据
    @Override
    public boolean send(byte[] body) {
        // True only when the device is initialized and the write callback reports success within
        // the wait, allowing one retry.
        return sendCommand(body, false);
    }

    @Override
    // 释放设备
    public void disconnect() {
        // Does nothing when no GATT is held; otherwise the state reaches disconnected through
        // closeGatt() or through the callback.
        if (gatt != null) {
            disconnectGatt();
        }
    }

    @Override
    public int getConnectionState() {
        return this.connectionState;
    }

    public void setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    public void setServiceUuid(String serviceUUID) {
        this.serviceUuidText = serviceUUID;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public void closeGatt() {
        // The state is set to disconnected even when no GATT is held.
        connectionState = BleTag.STATE_DISCONNECTED;

        if (null == gatt) {
            return;
        }

        // release resource
        gatt.close();
        // Clearing the reference makes later sends fail fast and lets connectToDevice() and
        // disconnect() skip teardown.
        gatt = null;
    }

    private void resetState() {
        // Starting at 1 means index 0 of characteristics is never passed to
        // setCharacteristicNotify() by the setup chain.
        setCount = 1;
        successfulDescriptorWrites = 0;
        characteristicCount = 0;
        characteristics.clear();
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public String getServiceUuid() {
        return this.serviceUuidText;
    }

    public UUID getCharacteristicUuid() {
        return this.characteristicUuid;
    }

    public HashSet<UUID> getNotifyUuids() {
        return this.notifyUuids;
    }
}
