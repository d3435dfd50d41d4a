/*
 * Runs MachineCommand.startLoop() on its own thread, so the protocol loop does not block
 * startThreads().
 */
package com.dortano.bluetooth;

import com.dortano.protocol.MachineCommand;

class InitThread extends Thread
{
	final ClassicConnection  owner;

	InitThread(ClassicConnection classicConnection)
	{
		owner = classicConnection;
	}

	public void run()
	{
		MachineCommand.startLoop();
	}
}
