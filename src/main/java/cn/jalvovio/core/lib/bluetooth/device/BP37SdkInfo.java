package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key THREESEVEN_BLUETOOTH: a blood-pressure monitor on the Blood Pressure profile, advertising a
 * name containing "BP37".
 */
public class BP37SdkInfo extends BloodPressureProfileInfo {

	public BP37SdkInfo(Context context) {
		this(context, null);
	}

	public BP37SdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BP37");
	}
}
