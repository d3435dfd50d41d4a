package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key KIDOO_TEMPERATURE: a thermometer on the Health Thermometer profile, advertising a name
 * containing "KIDOO".
 */
public class KidooSdkInfo extends ThermometerProfileInfo {

	public KidooSdkInfo(Context context) {
		this(context, null);
	}

	public KidooSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "KIDOO");
	}
}
