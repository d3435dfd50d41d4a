/*
 * Listens for three classic discovery broadcasts (device found, discovery started, discovery
 * finished) through one receiver while started. start only registers the receiver and does not
 * begin discovery itself. The registered flag makes repeated start or stop calls do nothing.
 */
package com.dortano.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

/** Classic discovery: while started, found meters and the start and end of discovery go to the SDK's handler. */
public class DeviceSearcher {
    private final Context context;
    private final DiscoveryReceiver receiver = new DiscoveryReceiver(this);
    /**
     * Needed because Android's unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered. It also stops start from registering the same receiver twice.
     */
    private boolean registered;

    public DeviceSearcher(Context context) {
        this.context = context;
    }

    public void start() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
