/*
 * Handles a blood-pressure device on service fff0: notifications are enabled on fff1, commands go
 * to fff2, and AMDA (0x0A) is written once discovery finishes. Each type-4 packet is split into
 * space-separated hex tokens. Tokens 2, 3 and 4 become pulse, systolic and diastolic in a fresh
 * JSON object, unless the diastolic value is one of the listed error codes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KKBPInfo  extends DeviceInfo {

	private static final String UUID_SERVICE_YMETECH="0000fff0-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_READ="0000fff1-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_WRITE="0000fff2-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_DESCRIPTOR="00002902-0000-1000-8000-00805f9b34fb";
	
	/**
	 * Single-byte commands built from hex digits: "A" -> {0x0A}, "B" -> {0x0B}.
	 */
	public static final byte []  AMDA=getValue("A");
	public static final byte []  AMDB=getValue("B");
	
	private String deviceName="YMETECH";
	private String deviceMac = null;
	
	
	public KKBPInfo(Context context) {
		this(context, null);
	}
	
	public KKBPInfo(Context context, MMBluetooth bluethooth) {
		super(context, bluethooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}
	
	/**
	 * Parses a hex token; a non-hex token throws NumberFormatException, which parse does not
	 * catch.
	 */
	private static int getInt(String value){
		return Integer.valueOf(value, 16);
	
	}
	
	private static byte[] getValue(String num){
		byte[] bytes = new byte[1];
		int intnum = Integer.parseInt(num, 16);
		bytes[0] = (byte) (intnum & 0xFF);
		return bytes;
	}
	
	/**
	 * Treats 225–228 (0xE1–0xE4) and 1, 2, 3 and 5 as error codes; parse checks only the diastolic
	 * value against them.
	 */
	public static boolean isCheckError(int num){
		if(num == 225 || num == 226 ||num == 227 || num == 228 ||
				num == 1 || num == 2 || num ==3 || num == 5)
			return true;
		
		return false;
			
	}

	
	@Override
	public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
		//开启特征值对应的特征
		enableNotificationOfCharacteristic(iDeviceCallback);
		//设置特征值对应的描述
		enableNotificationOfDescriptor(iDeviceCallback);
		// Sent on every service discovery, after notifications are enabled.
		writeDataToCharacteristic(iDeviceCallback, AMDA);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
		super.enableNotificationOfCharacteristic(iDeviceCallback,UUID_SERVICE_YMETECH, UUID_YMETECH_READ);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
		super.enableNotificationOfDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, data);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
		super.readDataFromCharacteristic(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, UUID_YMETECH_DESCRIPTOR, data);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
		super.readDataFromDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
	}

	@Override
	public String parse(int type, String value) {
		// A new object on each call, so no reading carries over between packets.
		JSONObject jsonObject = new JSONObject();
		switch (type) {
		case 4:
			BleLog.e(TAG, " parse ------ data " + value );
			if(!TextUtils.isEmpty(value)){
				String[] usersToParse = value.split(" ");
				// Example: tokens 2–4 of 48 78 50 give pulse 72, systolic 120 and diastolic 80.
				if(usersToParse.length>=5)
				{
					int sys = getInt(usersToParse[3]);
					int dia = getInt(usersToParse[4]);
					int pul = getInt(usersToParse[2]);
					
					if(!isCheckError(dia)){
						try {
							jsonObject.put("deviceType", 3);
							jsonObject.put("gaoya", sys);
							jsonObject.put("diya", dia);
							jsonObject.put("xinlv", pul);
							// Returns only after all four keys are put; in every other case parse
							// falls through to null.
							return jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;

		default:
			break;
		}
		return null;
	}
}
