package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key YUWELL_BP: a blood-pressure monitor on the Blood Pressure profile, advertising a name
 * containing "YUWELL-BP".
 */
public class YuWellBPInfo extends BloodPressureProfileInfo {

	public YuWellBPInfo(Context context) {
		this(context, null);
	}

	public YuWellBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "YUWELL-BP");
	}
}
