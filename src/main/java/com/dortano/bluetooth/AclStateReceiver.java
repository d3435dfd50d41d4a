/*
 * Listens for link and bond broadcasts for one ClassicConnection, which registers it on connect()
 * and removes it in unregisterAclReceiver(). Connect, disconnect-request and bond-state changes
 * are only logged. A link drop posts message 4104 through MessageDispatcher when it concerns the
 * connection's device or when either device is unknown.
 */
package com.dortano.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortano.handler.MessageDispatcher;
import com.dortano.util.Logger;

class AclStateReceiver extends BroadcastReceiver
{
	final ClassicConnection  owner;

	AclStateReceiver(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if( BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) )
		{
			Logger.log("SN_BluetoothConnection", "ACTION_ACL_CONNECTED");
			return;
		}

		if( BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action) )
		{
			Logger.log("SN_BluetoothConnection", "ACTION_ACL_DISCONNECT_REQUESTED");
		}
		else if( BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) )
		{
			Logger.log("SN_BluetoothConnection", "ACTION_ACL_DISCONNECTED");

			// Only the connected meter's link counts; other devices' disconnects are not ours.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Posts when the broadcast has no device, when the owner has no target yet, or when
			// the MAC addresses match; while owner.device is set, a drop from another device with
			// a different address is ignored.
			if( device == null || owner.device == null || device.getAddress().equals(owner.device.getAddress()) )
				MessageDispatcher.send(4104);
		}
		else if( BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) )
		{
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			Logger.log("SN_BluetoothConnection", "ACTION_BOND_STATE_CHANGED:" + device.getBondState());
			switch( device.getBondState() )
			{
			case BluetoothDevice.BOND_NONE:
			break;
			case BluetoothDevice.BOND_BONDING:
			break;
			case BluetoothDevice.BOND_BONDED:
			break;
			}
		}
	}
}
