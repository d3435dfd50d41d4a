package com.dortano.config;

import com.dortano.device.DeviceType;

import incloud.enn.cn.commonlib.utils.ConfigManager;

public final class AppConfig2{

    /** The SDK server's base, setting "dortanoSdkUrl" (in use: http://api.example:5000/SDK/v1/). */
    private static String baseUrl() {
        return ConfigManager.getConfig("dortanoSdkUrl");
    }
    
    private static int sequence = 0;
	
	public static String sdkKey = "";

	public static String userName = "";

	public static String token = "";

	public static String account = "";

	public static DeviceType deviceType = DeviceType.WL_WEIXIN_AIR;

	/** The SDK's keys, read from the meta-data of SN_BluetoothLeService's manifest entry. */
	public static String accessKey;

	public static String secretKey;

	/** 0: BLE where the phone has it, else classic; 1 and 2: both connections. */
	public static int getMode() {
		return 0;
	}

	/** Whether each raw SN frame also goes to the handler (8193). */
	public static boolean isRawDataEnabled() {
		return false;
	}

	/** 0 and 3: live readings are kept in the local store (and uploaded). */
	public static int getStorageMode() {
		return 0;
	}

	/** 1: no server token needed; 3: a stored token never expires; else it must not have expired. */
	public static int getAuthMode() {
		return 0;
	}

	public static boolean isDebug()
	{
		return false;
	}
	
	public static String getAuthUrl() {
		return baseUrl() + "getSDKAuth";
	}
	
	public static String getSendUrl() {
		return baseUrl() + "sendData";
	}
	
	public static int getSequence() {
		return sequence;
	}
}
