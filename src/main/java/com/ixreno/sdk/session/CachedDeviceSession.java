/*
 * Holds one shared DeviceSession, built by the first getInstance call; later calls return it and
 * ignore their Context.
 */
package com.ixreno.sdk.session;

import android.content.Context;

import com.ixreno.sdk.DeviceSession;

public class CachedDeviceSession extends DeviceSession {
	
	/**
	 * Volatile, so the double check in getInstance sees a fully built instance.
	 */
	private static volatile CachedDeviceSession instance;
	private static final byte[] lock = new byte[0];
	
	public static CachedDeviceSession getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CachedDeviceSession(context);	
				}
			}
		}
		return instance;
	}
	
	private CachedDeviceSession(Context context) {
		super(context);
	}
	
}
