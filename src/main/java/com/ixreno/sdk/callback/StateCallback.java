/*
 * Notifies a listener of each ConnectionState change with its Message.
 */
package com.ixreno.sdk.callback;

import com.f.a.protocol.ConnectionState;

/**
 * 链路状态改变时触发的回调
 */
public interface StateCallback {
	
	public void onStateChange(Message message, ConnectionState state);
	
}
