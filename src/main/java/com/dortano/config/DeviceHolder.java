/*
 * Static holder for the chosen target device, its RSSI and an auto-connect flag, all set together
 * by setTarget. It also holds the filter that DiscoveryReceiver applies to each found device.
 */
package com.dortano.config;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class DeviceHolder
{
	private static final String TAG = DeviceHolder.class.getSimpleName();

	private static BluetoothDevice device      = null;
	private static int             rssi        = -100;
	private static boolean         autoConnect = false;

	private static String addressPrefix = "83:15:00";

	private static String namePrefix = "AcmeMeter";

	public static BluetoothDevice getDevice()
	{
		return device;
	}

	/**
	 * 设置目标设备
	 */
	public static void setTarget(BluetoothDevice device, int rssi, boolean autoConnect)
	{
		DeviceHolder.device = device;
		DeviceHolder.rssi = rssi;
		DeviceHolder.autoConnect = autoConnect;
	}

	public static boolean matchesDevice(BluetoothDevice device, int rssi)
	{
		// Keeps the address after its first nine characters, for example "AA:BB:CC:DD:EE:FF"
		// becomes "DD:EE:FF", for comparison with addressPrefix.
		String mac = device.getAddress().substring(9);
		try
		{
			// 比较结果未被使用，所有设备均视为匹配
			mac.equals(addressPrefix);
			return true;
		}
		catch( Exception e )
		{
			Log.i(TAG, "processDeviceName Exception:" + e);
			return false;
		}
	}

	public static boolean isAutoConnect()
	{
		return autoConnect;
	}
}
