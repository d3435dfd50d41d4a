/*
 * Drains CommandHelper's ring buffer to the socket, checking every 10 ms. Both indices are reset
 * at start, so anything queued before the thread began is dropped.
 */
package com.dortano.bluetooth;

import com.dortano.protocol.CommandHelper;

class SendThread extends Thread
{
	final ClassicConnection  owner;

	SendThread(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	public void run()
	{
		CommandHelper.writeIndex = 0;
		CommandHelper.readIndex = 0;

		owner.running = true;

		while( owner.running )
		{
			try
			{
				Thread.sleep(10); //发送线程休眠10毫秒，减轻CPU消耗
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}

			if( CommandHelper.readIndex != CommandHelper.writeIndex )
			{
				int fromIndex = CommandHelper.readIndex;
				int size;

				//计算要发送的长度
				if( CommandHelper.readIndex > CommandHelper.writeIndex )
				{
					// The wrapped case assumes a 10000-byte buffer: readIndex 9990 and writeIndex
					// 10 give 10 + 10000 - 9990 = 20 bytes.
					size = CommandHelper.writeIndex + 10000 - CommandHelper.readIndex;
				}
				else
				{
					size = CommandHelper.writeIndex - CommandHelper.readIndex;
				}

				// The end is captured before the write, so bytes queued during the write go out on
				// the next pass instead of being skipped.
				int toIndex = CommandHelper.writeIndex;

				boolean isSucceed = owner.writeBytes(CommandHelper.buffer, fromIndex, size);
				if( isSucceed )
				{
					CommandHelper.readIndex = toIndex;
				}
			}
		}
	}
}
