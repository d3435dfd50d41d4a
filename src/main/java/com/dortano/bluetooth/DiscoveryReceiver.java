/*
 * Turns discovery broadcasts into dispatcher messages for a DeviceSearcher. Each found device that
 * DeviceHolder.matchesDevice accepts becomes a ScanResult holding the device, its RSSI and its
 * name, sent as 4099. Discovery start posts 4097, discovery finish posts 4100, and other actions
 * are ignored.
 */
package com.dortano.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortano.config.DeviceHolder;
import com.dortano.model.ScanResult;
import com.dortano.handler.MessageDispatcher;

class DiscoveryReceiver extends BroadcastReceiver
{
	final DeviceSearcher owner;

	DiscoveryReceiver(DeviceSearcher bluetoothConfig)
	{
		owner = bluetoothConfig;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if( BluetoothDevice.ACTION_FOUND.equals(action) )
		{
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);

			final boolean isBond = DeviceHolder.matchesDevice(device, rssi);
			if( isBond )
			{
				final ScanResult scanResult = new ScanResult();
				scanResult.setDevice(device);
				scanResult.setRssi(rssi);
				// A single space replaces a missing name, so the ScanResult never holds a null
				// name.
				scanResult.setName(device.getName() == null ? " " : device.getName());

				MessageDispatcher.sendSerializable(4099, scanResult);
			}
		}
		else
		{
			if( BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) )
			{
				MessageDispatcher.send(4097);
			}
			else if( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) )
			{
				MessageDispatcher.send(4100);
			}
		}
	}
}
