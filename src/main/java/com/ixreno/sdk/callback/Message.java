/*
 * Empty marker type passed along with each connection state change.
 */
package com.ixreno.sdk.callback;

public interface Message {
	
}
