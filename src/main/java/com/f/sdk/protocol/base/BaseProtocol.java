/*
 * Runs one GATT link per instance. connect drops any earlier link; the callback discovers services
 * and picks the characteristics, and enabling notifications moves the state to CONNECTED. release
 * tears everything down and reports DISCONNECT once. Requests go through exchange: it registers
 * the sequence, writes the frame in 20-byte chunks, each awaiting onCharacteristicWrite, then
 * polls pendingRequests until the subclass's onDataReceived stores the answer.
 */
package com.f.sdk.protocol.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.f.a.protocol.CallbackData;
import com.f.a.protocol.ConnectionState;
import com.f.a.protocol.DeviceType;
import com.f.a.protocol.PendingRequestMap;
import com.f.a.util.LogConfig;
import com.f.sdk.protocol.core.Packet;
import com.ixreno.sdk.callback.FullCallback;
import com.ixreno.sdk.callback.Message;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The link to a sleep device over BLE GATT: connects by address, takes the first notifying and the
 * first writable characteristic of the device's own services, hands received bytes to
 * onDataReceived, and sends requests, waiting for the answer with the same sequence.
 */
public abstract class BaseProtocol implements Message {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_TIMEOUT = 3000;

    protected final String tag = getClass().getSimpleName();
    protected final Context context;
    protected final Executor executor = Executors.newSingleThreadExecutor();
    protected final PendingRequestMap<Command> pendingRequests = new PendingRequestMap<>();
    protected final DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * The connect timeout is posted to the main looper, so it fires on the main thread whatever
     * thread called connect.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private FullCallback callback;
    private DeviceType deviceType;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Written by GATT callbacks, the main-thread timeout and calling threads, and read by write
     * and exchange on request threads.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECT;
    private volatile boolean loggedIn;
    private final Object writeLock = new Object();
    /**
     * Guarded by writeLock; onCharacteristicWrite sets it, so a confirmation that comes before the
     * wait begins is not missed.
     */
    private boolean writeDone;

    /** What the link knows of the device; version 3 reports history columns 16 and 17. */
    public static class DeviceInfo {
        private int version;

        public int getVersion() {
            return version;
        }
    }

    public BaseProtocol(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract Message getMessage();

    public abstract Command createCommand(byte type, byte cmd, Packet.Payload payload);

    public abstract void onDataReceived(byte[] data);

    protected void onStateChanged(ConnectionState connectionState) {
        LogConfig.log(tag + " state " + connectionState);
        if (callback != null) {
            callback.onStateChange(getMessage(), connectionState);
        }
    }

    public void setCallback(FullCallback callback) {
        this.callback = callback;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    protected boolean isLoggedIn() {
        return loggedIn;
    }

    /** A request of this notification type may start only on a connected link. */
    public boolean canRequest(short type) {
        // Without a link, the callback gets a result of this type with status 3 and the caller
        // gets false.
        if (isConnected()) {
            return true;
        }
        CallbackData data = new CallbackData();
        data.setType(type);
        data.setStatus(3);
        sendResult(data);
        return false;
    }

    /** A login result marks the link logged in or not; every result goes to the callback. */
    public void sendResult(CallbackData data) {
        // Type 1000 results set loggedIn from their success flag, so a failed login also marks the
        // link logged out.
        if (data.getType() == 1000) {
            loggedIn = data.isSuccess();
        }
        if (callback != null) {
            callback.onResultCallback(data);
        }
    }

    public boolean isValidResult(CallbackData data) {
        return data != null && data.isSuccess() && data.getResult() != null;
    }

    public <T> CallbackData<T> sendRequest(byte cmd, Packet.Payload payload) {
        return sendRequest(cmd, payload, DEFAULT_TIMEOUT, true);
    }

    /** needLogin false: a request made while logging in. */
    public <T> CallbackData<T> sendRequest(byte cmd, Packet.Payload payload, boolean needLogin) {
        return sendRequest(cmd, payload, DEFAULT_TIMEOUT, needLogin);
    }

    public <T> CallbackData<T> sendRequest(byte cmd, Packet.Payload payload, int timeout) {
        return sendRequest(cmd, payload, timeout, true);
    }

    private <T> CallbackData<T> sendRequest(byte cmd, Packet.Payload payload, int timeout, boolean needLogin) {
        // Without a login, the caller gets a fresh CallbackData and nothing is written.
        if (needLogin && !isLoggedIn()) {
            return new CallbackData<T>();
        }
        // Every request made here is built with type 2.
        return exchange(createCommand((byte) 2, cmd, payload), timeout);
    }

    /**
     * Writes the command and waits up to timeout ms for the answer with its sequence, which
     * onDataReceived puts into pendingRequests. Status 1 when there is no answer.
     */
    @SuppressWarnings("unchecked")
    protected <T> CallbackData<T> exchange(Command command, int timeout) {
        CallbackData<T> data = new CallbackData<T>();
        int sequence = command.getSequence();
        // The result of this first take is ignored. The sequence is then marked pending before any
        // byte is sent, so a reply arriving during a multi-chunk write is already expected.
        pendingRequests.take(sequence);
        pendingRequests.addPending(sequence);
        // A write that fails returns the empty data at once, without waiting for an answer.
        if (!write(command.getBytes())) {
            return data;
        }
        // A timeout of 0 or less falls back to 3000 ms. For example, a timeout of 500 ends the
        // loop 500 ms after the write finishes, not after the call began.
        long end = System.currentTimeMillis() + (timeout > 0 ? timeout : DEFAULT_TIMEOUT);
        Command answer = null;
        while (answer == null && System.currentTimeMillis() < end) {
            // The check and the wait hold the pendingRequests monitor. onCharacteristicChanged
            // notifies that monitor after onDataReceived, so a reply wakes the loop early; the 20
            // ms wait bounds each pass in case the notify comes before the wait starts.
            synchronized (pendingRequests) {
                answer = pendingRequests.take(sequence);
                if (answer == null) {
                    try {
                        pendingRequests.wait(20);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        if (answer != null) {
            data.setStatus(answer.getStatus());
            data.setResult((T) answer.getPayload());
        }
        return data;
    }

    private boolean write(byte[] bytes) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic c = writeCharacteristic;
        // The fields are copied into locals so a concurrent release cannot null them between the
        // check and their use.
        if (g == null || c == null || !isConnected()) {
            return false;
        }
        // Frames go out in 20-byte chunks, the default ATT payload. A 45-byte frame is sent as 20,
        // 20 and 5 bytes, each after the previous one is confirmed or 1 s has passed.
        for (int i = 0; i < bytes.length; i += 20) {
            synchronized (writeLock) {
                writeDone = false;
                c.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
                if (!g.writeCharacteristic(c)) {
                    return false;
                }
                try {
                    // writeDone is cleared before the write and checked under the lock, so a
                    // confirmation that has already arrived skips the wait.
                    if (!writeDone) {
                        writeLock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Connects to the device at address; DISCONNECT follows when no link is up within timeout ms. */
    public void connect(String address, DeviceType type, int timeout) {
        // a link still up is dropped quietly: its DISCONNECT would fail the caller's new connect
        state = ConnectionState.DISCONNECT;
        release();
        deviceType = type;
        state = ConnectionState.CONNECTING;
        onStateChanged(state);
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(context, false, gattCallback);
        // Any pending timeout of an earlier connect is cancelled, so only the latest attempt can
        // time out.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == ConnectionState.CONNECTING) {
                    release();
                }
            }
        }, timeout);
    }

    public void release() {
        // gatt is cleared before disconnecting, so this link's own STATE_DISCONNECTED callback
        // fails the g == gatt test and does not release again.
        BluetoothGatt g = gatt;
        gatt = null;
        writeCharacteristic = null;
        loggedIn = false;
        if (g != null) {
            g.disconnect();
            g.close();
        }
        // DISCONNECT is reported only on an actual change, so repeated release calls stay silent.
        if (state != ConnectionState.DISCONNECT) {
            state = ConnectionState.DISCONNECT;
            onStateChanged(state);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered only once the link is up; the state stays CONNECTING
                // until notifications are set.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                // Only a disconnect of the current gatt releases; a late callback from a closed or
                // replaced link is ignored.
                release();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                // 0x1800 and 0x1801 are the generic access and attribute services
                if (service.getUuid().toString().matches("0000180[01]-.*")) {
                    continue;
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        notify = c;
                    }
                    if (writeCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                }
            }
            if (notify == null || writeCharacteristic == null) {
                release();
                return;
            }
            // Enabling notifications locally only routes them to this app; the CCCD write tells
            // the device to send them.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // When the descriptor write starts, CONNECTED waits for onDescriptorWrite. If the
                // descriptor is missing or the write is refused, the link is marked CONNECTED at
                // once.
                if (g.writeDescriptor(cccd)) {
                    return;
                }
            }
            state = ConnectionState.CONNECTED;
            onStateChanged(state);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Any descriptor write result, a failed status included, completes the connection
            // while the state is still CONNECTING.
            if (state == ConnectionState.CONNECTING) {
                state = ConnectionState.CONNECTED;
                onStateChanged(state);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (writeLock) {
                writeDone = true;
                writeLock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // onDataReceived runs before the notify, so an answer it stores is there when exchange
            // wakes.
            onDataReceived(c.getValue());
            synchronized (pendingRequests) {
                pendingRequests.notifyAll();
            }
        }
    };
}
