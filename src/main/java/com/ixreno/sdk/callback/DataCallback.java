/*
 * Receives raw bytes through a single onData callback, nothing else.
 */
package com.ixreno.sdk.callback;

public interface DataCallback {

	public void onData(byte[] data);
	
}
