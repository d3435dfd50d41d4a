/*
 * Frames command 0x60 0x20 with an empty payload, ready to send once constructed.
 */
package com.zalsarel.lib.core.response;

public class ScaleResetResponse extends BaseAppResponseV2 {

	@Override
	public byte[] getRealDataBody() {
		return new byte[] {};
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x60, (byte) 0x20 };
	}

	public ScaleResetResponse() {
		initializeAuthResponse();
	}

}
