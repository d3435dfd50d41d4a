/*
 * Sleeps 10 ms per pass, then hands each chunk read from the owner's socket (up to 1024 bytes) to
 * MachineCommand.onReceive along with its count. It sets running itself and loops until running
 * drops, the socket is gone, or a read throws. On a read error it closes the input stream if
 * running is still true.
 */
package com.dortano.bluetooth;

import java.io.IOException;
import java.io.InputStream;

import com.dortano.util.LogManager;
import com.dortano.protocol.MachineCommand;

class ReceiveThread extends Thread
{
	final ClassicConnection  owner;

	ReceiveThread(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	public void run()
	{
		byte[] buffer = new byte[1024];

		owner.running = true;
		InputStream mmInStream = null;

		while( owner.running )
		{
			if( null == owner.socket || !owner.running )
			{
				LogManager.prepare();
				LogManager.show(ClassicConnection.context, "没有连接，请先连接设备");
				break;
			}

			try
			{
				Thread.sleep(10);
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}

			try
			{
				mmInStream = owner.socket.getInputStream();
				MachineCommand.onReceive(buffer, mmInStream.read(buffer), null);
			}
			catch( IOException e )
			{
				try
				{
					if( owner.running )
					{
						mmInStream.close();
					}
				}
				catch( IOException e1 )
				{
					e1.printStackTrace();
				}
				break;
			}
		}
	}
}
