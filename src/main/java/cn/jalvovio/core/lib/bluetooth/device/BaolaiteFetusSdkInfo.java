package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BIOLIGHT_FETAL_HR_BT: a fetal heart-rate monitor on the Heart Rate profile, advertising a
 * name containing "BLT-FHR".
 */
public class BaolaiteFetusSdkInfo extends HeartRateProfileInfo {

	public BaolaiteFetusSdkInfo(Context context) {
		this(context, null);
	}

	public BaolaiteFetusSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BLT-FHR", true);
	}
}
