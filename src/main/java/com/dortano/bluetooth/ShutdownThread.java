/*
 * Tears down a ClassicConnection off the calling thread. It stops the MachineCommand loop and
 * clears running so the send and receive loops exit. It then cancels any connect attempt,
 * interrupts and drops each worker thread, and finally closes the streams and the socket.
 */
package com.dortano.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.dortano.util.Logger;
import com.dortano.protocol.MachineCommand;

class ShutdownThread extends Thread
{
	final ClassicConnection  owner;

	ShutdownThread(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	public void run()
	{
		Logger.log("SN_BluetoothConnection", "shutdownClient");

		if( MachineCommand.isRunning() )
		{
			MachineCommand.stop();
		}

		if( owner.running )
		{
			owner.running = false;
		}

		owner.cancelConnect();
		if( owner.watchThread != null )
		{
			owner.watchThread.interrupt();
			owner.watchThread = null;
		}

		if( owner.initThread != null )
		{
			owner.initThread.interrupt();
			owner.initThread = null;
		}

		if( owner.sendThread != null )
		{
			owner.sendThread.interrupt();
			owner.sendThread = null;
		}

		if( owner.receiveThread != null )
		{
			owner.receiveThread.interrupt();
			owner.receiveThread = null;
		}

		if( owner.socket != null )
		{
			try
			{
				InputStream is = owner.socket.getInputStream();
				OutputStream os = owner.socket.getOutputStream();
				is.close();
				os.close();
				owner.socket.close();
			}
			catch( IOException e )
			{
				Logger.log("SN_BluetoothConnection", "shutdownClient Exception:" + e);
			}

			// Cleared even when closing throws, so writeBytes and ReceiveThread treat the link as
			// gone.
			owner.socket = null;
		}
	}
}
