package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BAOLAITE_BLOOD: a blood-pressure monitor on the Blood Pressure profile, advertising a name
 * containing "BLT-BP".
 */
public class BaolaiteBPInfo extends BloodPressureProfileInfo {

	public BaolaiteBPInfo(Context context) {
		this(context, null);
	}

	public BaolaiteBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BLT-BP");
	}
}
