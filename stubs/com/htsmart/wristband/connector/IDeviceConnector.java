package com.htsmart.wristband.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.a_2;
import com.htsmart.wristband.bean.WristbandConfig;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wristband SDK's connector (vendor library, not served). The band it talks to
 * (a device stand-in in tests) has service FE00 with FE01 (phone writes) and FE02 (band notifies).
 * Bind writes {01, user id}, login {02, user id}; the band answers {81|82, status, flags}: status 0
 * connects. Other notifications go to the performer. A connection that fails before login is tried
 * again after TryTimeStrategy's delay, three attempts in all, then onConnectFailed(-1).
 */
public class IDeviceConnector {
    public static final UUID SERVICE = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int ATTEMPTS = 3;

    public interface DataListener {
        void onData(byte[] value);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ConnectorListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedList<byte[]> writes = new LinkedList<>();
    private TryTimeStrategy tryTimeStrategy;
    private DataListener dataListener;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private byte[] loginCommand;
    private boolean connected, writing, manual;
    private int attempts;

    public IDeviceConnector(Context context) {
        this.context = context;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        tryTimeStrategy = strategy;
    }

    public void addConnectorListener(ConnectorListener listener) {
        listeners.add(listener);
    }

    public void removeConnectorListener(ConnectorListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnect() {
        return connected;
    }

    public void connectWithBind(BluetoothDevice device, a_2 user) {
        start(device, new byte[]{1, (byte) user.a()});
    }

    public void connectWithLogin(BluetoothDevice device, a_2 user) {
        start(device, new byte[]{2, (byte) user.a()});
    }

    private void start(BluetoothDevice device, byte[] login) {
        close();
        this.device = device;
        loginCommand = login;
        manual = false;
        attempts = 1;
        gatt = device.connectGatt(context, false, callback);
    }

    public synchronized void close() {
        manual = true;
        connected = false;
        writes.clear();
        writing = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public synchronized boolean write(byte[] value) {
        if (gatt == null) return false;
        writes.add(value);
        next();
        return true;
    }

    private synchronized void next() {
        if (writing || writes.isEmpty() || gatt == null) return;
        BluetoothGattCharacteristic ch = gatt.getService(SERVICE).getCharacteristic(WRITE);
        ch.setValue(writes.poll());
        writing = true;
        if (!gatt.writeCharacteristic(ch)) writing = false;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !manual) {
                final boolean wasConnected = connected;
                g.close();
                synchronized (IDeviceConnector.this) {
                    gatt = null;
                    connected = false;
                }
                if (wasConnected) {
                    for (ConnectorListener l : listeners) l.onDisconnect(true, false);
                } else if (attempts < ATTEMPTS) {
                    int delay = tryTimeStrategy == null ? 1000 : tryTimeStrategy.nextTryTimes(attempts++);
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!manual) gatt = device.connectGatt(context, false, callback);
                        }
                    }, delay);
                } else {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ConnectorListener l : listeners) l.onConnectFailed(-1);
                        }
                    });
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g.getService(SERVICE) == null) {
                g.disconnect();
                return;
            }
            BluetoothGattCharacteristic notify = g.getService(SERVICE).getCharacteristic(NOTIFY);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            synchronized (IDeviceConnector.this) {
                writes.add(loginCommand);
                writing = true;
                if (!g.writeDescriptor(cccd)) writing = false;
            }
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (IDeviceConnector.this) {
                writing = false;
            }
            next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (IDeviceConnector.this) {
                writing = false;
            }
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] v = characteristic.getValue();
            if (v == null || v.length == 0) return;
            int kind = v[0] & 0xff;
            if ((kind == 0x81 || kind == 0x82) && v.length >= 3) {
                connected = v[1] == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectorListener l : listeners) {
                            if (v[1] == 0) l.onConnect(new WristbandConfig(v[2] & 0xff));
                            else l.onConnectFailed(v[1]);
                        }
                    }
                });
            } else if (dataListener != null) {
                dataListener.onData(v);
            }
        }
    };
}
