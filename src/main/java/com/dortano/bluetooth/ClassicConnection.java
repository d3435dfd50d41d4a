/*
 * Owns one RFCOMM link and the threads that serve it. connect() starts a ConnectThread, which
 * opens the socket and reports the outcome as a message. startThreads() then runs an InitThread
 * for the MachineCommand loop, a SendThread that drains CommandHelper's ring buffer through
 * writeBytes, and a ReceiveThread that feeds MachineCommand. These workers share the
 * package-private socket, device and running fields with this class, and shutdown() stops them all
 * on a ShutdownThread.
 */
package com.dortano.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dortano.handler.MessageDispatcher;
import com.dortano.util.LogManager;
import com.dortano.util.Logger;
import com.dortano.protocol.MachineCommand;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class ClassicConnection
{
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Static so ReceiveThread can reach it for its notice; each constructor call overwrites it, so
	 * every instance uses the most recently built connection's context.
	 */
	static Context context = null;

	private BluetoothAdapter adapter = null;

	private ConnectThread connectThread = null;
	BluetoothDevice        device        = null;

	Thread watchThread = null;

	Thread receiveThread = null;
	Thread initThread    = null;
	Thread sendThread    = null;

	BluetoothSocket socket = null;

	/**
	 * Set true by SendThread and ReceiveThread when they start and false by ShutdownThread;
	 * writeBytes refuses to send while false, and both loops exit once it drops.
	 */
	boolean running = false;

	public ClassicConnection(Context context, BluetoothAdapter adapter)
	{
		this.context = context;
		this.adapter = adapter;
	}

	/**
	 * Returns false when there is no socket or running is false (after showing a notice), or when
	 * the write throws; SendThread then leaves its read index alone, so the same bytes are tried
	 * again.
	 */
	final boolean writeBytes(byte[] writeBuffer, int index, int length)
	{
		if( null == socket || !running )
		{
			LogManager.prepare();
			LogManager.show(context, "没有连接，请先连接设备");
			return false;
		}

		try
		{
			OutputStream os = socket.getOutputStream();

			// 数据跨越环形缓冲区末尾时，先拼接再发送
			if( index + length > writeBuffer.length )
			{
				byte[] temp = new byte[length];

				// With a 10000-byte buffer, index 9990 and length 20, this copy puts bytes
				// 9990–9999 into temp[0..9], and the next puts bytes 0–9 into temp[10..19].
				System.arraycopy(writeBuffer, index, temp, 0, writeBuffer.length - index);
				System.arraycopy(writeBuffer, 0, temp, writeBuffer.length - index, index + length - writeBuffer.length);

				os.write(temp);
			}
			else
			{
				os.write(writeBuffer, index, length);
			}

			return true;
		}
		catch( IOException e )
		{
			e.printStackTrace();
			return false;
		}
	}

	private boolean receiverRegistered = false;

	private void registerAclReceiver()
	{
		if( !receiverRegistered )
		{
			context.registerReceiver(aclReceiver, initFilter());
			receiverRegistered = true;
		}
	}

	private static IntentFilter initFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction( "android.bluetooth.device.action.ACL_CONNECTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		return filter;
	}

	private final BroadcastReceiver aclReceiver = new AclStateReceiver(this);

	public void unregisterAclReceiver()
	{
		if( receiverRegistered )
		{
			context.unregisterReceiver(aclReceiver);
			receiverRegistered = false;
		}
	}

	public boolean connect(BluetoothDevice deviceAddress)
	{
		// Only one connect attempt at a time; connectThread is cleared only by cancelConnect,
		// which ShutdownThread also calls.
		if( connectThread != null )
		{
			Logger.log("SN_BluetoothConnection", "connectThread is Running");
			return false;
		}

		registerAclReceiver();

		device = deviceAddress;

		connectThread = new ConnectThread(this);
		connectThread.start();

		return true;
	}

	public void cancelConnect()
	{
		if( connectThread != null )
		{
			connectThread.interrupt();
			connectThread = null;
		}
	}

	public void shutdown()
	{
		Thread thread = new ShutdownThread(this);
		thread.start();
	}

	public boolean isReady()
	{
		return receiveThread != null && initThread != null && sendThread != null && running && MachineCommand.isRunning();
	}

	public void startThreads()
	{
		if( isReady() )
		{
			return;
		}

		initThread = new InitThread(this);
		initThread.start();

		sendThread = new SendThread(this);
		sendThread.start();

		receiveThread = new ReceiveThread(this);
		receiveThread.start();

		MessageDispatcher.send(4105);
	}
}
