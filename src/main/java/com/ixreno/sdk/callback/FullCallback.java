/*
 * Joins state and result callbacks into one type for a link.
 */
package com.ixreno.sdk.callback;

public interface FullCallback extends StateCallback, ResultCallback {
	
}
