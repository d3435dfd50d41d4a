/*
 * A process-wide singleton. The first getInstance(Context) registers a receiver for the service's
 * broadcasts and binds the service. close undoes both and clears the instance, so the next
 * getInstance(Context) builds a fresh one. leService and bleOperations are not assigned here, and
 * while they are null, connect and SN_2WriteCharateristic return false. connected and sending are
 * volatile so that other threads see their changes.
 */
package com.dortano.bluetoothle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortano.handler.MessageDispatcher;
import com.dortano.protocol.MachineCommand;

/**
 * The SDK's link to a BLE meter: binds SN_BluetoothLeService, takes its broadcasts, connects to
 * the meter, and once the meter's channel is set up (prepare) pumps received bytes into the
 * protocol and sends the command ring in 20-byte writes.
 */
public class BleConnection {
    /**
     * The constructor puts the same prefix the service uses in front of each suffix. These eight
     * match every action the service broadcasts.
     */
    private static final String[] ACTIONS = {"gatt_connected", "gatt_disconnected", "service_discovered",
            "characteristic_read", "characteristic_changed", "request_failed", "not_supported", "device_found"};
    private static BleConnection instance;
    /**
     * Static, so they outlive one instance; close leaves both set.
     */
    static Context context;
    static String deviceAddress;

    SN_BluetoothLeService leService;
    BleOperations bleOperations;
    volatile boolean connected;
    volatile boolean sending;

    private final BluetoothLeServiceConnection serviceConnection = new BluetoothLeServiceConnection(this);
    private final GattBroadcastReceiver receiver = new GattBroadcastReceiver(this);
    private BleCharacteristic writeCharacteristic;

    private BleConnection(Context ctx) {
        // The application context keeps the singleton from holding on to an Activity.
        context = ctx.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        for (String a : ACTIONS) {
            filter.addAction("com.landatia.sdk.ble." + a);
        }
        context.registerReceiver(receiver, filter);
        context.bindService(new Intent(context, SN_BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized BleConnection getInstance(Context ctx) {
        if (instance == null) {
            instance = new BleConnection(ctx);
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance(Context) and after close.
     */
    public static BleConnection getInstance() {
        return instance;
    }

    public boolean connect(String address) {
        // The address is recorded even when the attempt cannot start, so a later disconnect
        // targets it.
        deviceAddress = address;
        connected = false;
        return bleOperations != null && bleOperations.connect(address, null);
    }

    public void disconnect() {
        // Both flags are cleared before the service is asked to drop the link.
        sending = false;
        connected = false;
        MachineCommand.stop();
        if (bleOperations != null) {
            bleOperations.disconnect(deviceAddress);
        }
    }

    public void close() {
        disconnect();
        try {
            context.unregisterReceiver(receiver);
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
            // already closed
        }
        // Locks the same class monitor as the static synchronized getInstance, so clearing and
        // creating the instance cannot interleave.
        synchronized (BleConnection.class) {
            instance = null;
        }
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public SN_BluetoothLeService getGattClient() {
        return leService;
    }

    /** The meter's channel is found: start the receive pump and the send drain; communication starts. */
    public void prepare() {
        // Threads start only while sending is false. disconnect resets it, so calling prepare
        // after a disconnect starts a fresh pair.
        if (!sending) {
            new InitThread(this).start();
            new BufferDrainThread(this).start();
            MessageDispatcher.send(4105);
        }
    }

    public void setWriteCharacteristic(BleCharacteristic characteristic) {
        writeCharacteristic = characteristic;
    }

    public boolean SN_2WriteCharateristic(byte[] data) {
        if (writeCharacteristic == null || leService == null) {
            return false;
        }
        writeCharacteristic.setValue(data);
        // Passing null data makes the service's writeValue keep the bytes just set, because it
        // replaces the value only for non-empty data.
        return leService.writeCharacteristic(deviceAddress, writeCharacteristic, null);
    }
}
