/*
 * Keys for DeviceManager's service cache; writeCharacteristic switches on each numeric code.
 */
package com.dortano.device.gatt;

public enum ServiceKind {
	
	GLUCOSE						(0x00),
	DEVICEINFOMARTION			(0x01),
	TRIVIDIA_CUSTOM_SERVICE		(0x02),
	;
	
	private int code;

	private ServiceKind(int code) {
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
}
