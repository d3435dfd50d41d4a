package com.ixreno.sdk.callback;

public interface StateDataCallback extends StateCallback, DataCallback {
	
	/**
	 * Supplies the Message instance this listener associates with its events.
	 */
	public Message getMessage();
	
}
