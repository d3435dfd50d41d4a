/*
 * Sends the shared CommandHelper ring buffer to the device in chunks of up to 20 bytes. It resets
 * both indices and sets connection.sending, then every 10 ms copies the pending bytes and passes
 * them to SN_2WriteCharateristic. Clearing sending ends the loop.
 */
package com.dortano.bluetoothle;

import com.dortano.protocol.CommandHelper;

class BufferDrainThread extends Thread {
private static final int SPLIT_LEN = 20;

BufferDrainThread(BleConnection conn) {
	this.connection = conn;
}

final BleConnection connection;

public void run() {
	CommandHelper.writeIndex = 0;
	CommandHelper.readIndex = 0;
	connection.sending = true;
	while (connection.sending) {
		try {
			sleep(10);
		} catch (InterruptedException e) {
		}

		if (CommandHelper.readIndex == CommandHelper.writeIndex)
			continue;

		// take at most SPLIT_LEN bytes from the ring buffer, wrapping at its end (10000 bytes)
		int startpos = CommandHelper.readIndex;
		int count = 20;
		int endpos = 0;
		// Wrapped case, e.g. readIndex 9990 and writeIndex 5: count becomes 10 and endpos 0, so
		// the next pass starts at the buffer's beginning.
		if (CommandHelper.readIndex > CommandHelper.writeIndex) {
			if (10000 - CommandHelper.readIndex < SPLIT_LEN) {
				count = 10000 - CommandHelper.readIndex;
				endpos = 0;
			} else {
				endpos = CommandHelper.readIndex + SPLIT_LEN;
			}
		} else {
			// Example: readIndex 100 and writeIndex 107 give count 7 and endpos 107.
			if (CommandHelper.writeIndex - CommandHelper.readIndex < SPLIT_LEN) {
				count = CommandHelper.writeIndex - CommandHelper.readIndex;
				endpos = CommandHelper.writeIndex;

			} else {
				endpos = CommandHelper.readIndex + SPLIT_LEN;
			}
		}
		byte[] data = new byte[count];
		System.arraycopy(CommandHelper.buffer, startpos, data, 0,
				data.length);

		// readIndex moves only when the write returns true, so a rejected chunk is sent again on
		// the next pass.
		if (connection.SN_2WriteCharateristic(data)) {
			CommandHelper.readIndex = endpos;
		}
	}
}
}
