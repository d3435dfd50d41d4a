package com.dortano.config;

import com.dortano.device.DeviceType;

public final class AppConfig2{

    private static String baseUrl = "http://api.example:5000/SDK/v1/";
    
    private static final String authUrl = baseUrl + "getSDKAuth";

    private static final String sendUrl = baseUrl + "sendData";
    
    private static int sequence = 0;
	
	public static String sdkKey = "";

	public static String userName = "";

	public static String token = "";

	public static String account = "";

	public static DeviceType deviceType = DeviceType.WL_WEIXIN_AIR;

	public static boolean isDebug()
	{
		return false;
	}
	
	public static String getAuthUrl() {
		return authUrl;
	}
	
	public static String getSendUrl() {
		return sendUrl;
	}
	
	public static int getSequence() {
		return sequence;
	}
}
