/*
 * Opens the RFCOMM socket for the owner's device on a background thread, because
 * BluetoothSocket.connect() blocks. The socket is stored on the owner before connect() is called,
 * so ShutdownThread can close it while the attempt is still under way. Success posts 4102, and any
 * exception, including one from a null device, posts 4101.
 */
package com.dortano.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.dortano.config.AppConfig2;
import com.dortano.device.DeviceType;
import com.dortano.handler.MessageDispatcher;
import com.dortano.util.Logger;

import java.util.UUID;

@SuppressLint("NewApi")
class ConnectThread extends Thread
{
	final ClassicConnection  owner;

	ConnectThread(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	public void run()
	{
		try
		{
			Logger.log("SN_BluetoothConnection", "connectThread.run");

			BluetoothSocket socket = null;

			final int sdk = Build.VERSION.SDK_INT;
			UUID uuid = UUID.fromString("e5b152ed-6b46-09e9-4678-665e9a972cbc");

			// WL_1 devices use the standard Serial Port Profile UUID; every other device type
			// keeps the fixed UUID set above.
			if( AppConfig2.deviceType == DeviceType.WL_1 )
			{
				uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
			}

			if( sdk >= 10 )
			{
				socket = owner.device.createInsecureRfcommSocketToServiceRecord(uuid);
			}
			else
			{
				socket = owner.device.createRfcommSocketToServiceRecord(uuid);
			}

			Logger.log("SN_BluetoothConnection", "connectThread.run connect");

			owner.socket = socket;
			owner.socket.connect();

			MessageDispatcher.send(4102);
		}
		catch( Exception e )
		{
			Logger.log("SN_BluetoothConnection", "connectThread.run Exception:" + e);

			MessageDispatcher.send(4101);
		}
	}
}
