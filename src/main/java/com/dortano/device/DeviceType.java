/*
 * Gives each supported device a type code from 0x00 to 0x03. It also guesses a type from the first
 * three bytes of a Bluetooth address, and checks whether an address fits a given type.
 */
package com.dortano.device;

public enum DeviceType {
	
	WL_1							(0x00),
	WL_WEIXIN						(0x01),
	TRUE_METRIX_AIR                 (0x02),
	WL_WEIXIN_AIR					(0x03),
	;
	
	private int code;

	private DeviceType(int code) {
		this.code = code;
	}

	public static DeviceType typeFromMac(String mac) 
	{ 
		// Upper-cases the colon-separated three-byte prefix, so "9c:35:83:..." yields
		// TRUE_METRIX_AIR. An address shorter than eight characters throws
		// StringIndexOutOfBoundsException, and an unlisted prefix falls back to WL_WEIXIN.
		String prefix = mac.substring(0,8).toUpperCase();
		if("00:0E:0B".equals(prefix))
			return WL_WEIXIN_AIR;
		else if ("C8:FD:19".equals(prefix) || "04:A3:16".equals(prefix) || "98:84:E3".equals(prefix))  
			return WL_WEIXIN_AIR;
		else if ("00:0E:0B".equals(prefix))  
			return WL_WEIXIN;  
	    else if ("9C:35:83".equals(prefix))  
	        return TRUE_METRIX_AIR;  
		else if("5C:F8:21".equals(prefix) || "88:4A:EA".equals(prefix)) 
			return DeviceType.WL_WEIXIN_AIR;
		else
			return DeviceType.WL_WEIXIN; 	
	}  
	 
	/**
	 * Uses case-sensitive regular expressions with no upper-casing, so "00:0e:0b:..." does not
	 * match code 0x00. Codes 0x02 and 0x03 accept any address.
	 */
	public static boolean matchesMac(DeviceType type, String mac)
	{
		switch(type.getCode())
		{
		case 0x00 :
			return  (mac.matches("00:0E:0B.*") ? true : false);
		case 0x01 :
			return (mac.matches("5C:F8:21.*") || mac.matches("88:4A:EA.*"))? true : false;	
		case 0x02:
		case 0x03:
			return true;	
		default:
			return false;		
		}
	}
	
	public int getCode()
	{
		return code;
	}

}
