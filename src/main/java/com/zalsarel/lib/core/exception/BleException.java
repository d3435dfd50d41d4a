/*
 * Exception carrying either a numeric error code with no message, or a message with code 0.
 */
package com.zalsarel.lib.core.exception;

public class BleException extends Exception {
	private static final long serialVersionUID = 1L;
	private int mError;

	public BleException(int error) {
		mError = error;
	}

	public BleException(String msg){
		super(msg);
	}

	public int getError() {
		return mError;
	}

}
