package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key COMPER_FETAL_HR_BT: a fetal heart-rate monitor on the Heart Rate profile, advertising a
 * name containing "COMPER-FHR".
 */
public class ComperFetusInfo extends HeartRateProfileInfo {

	public ComperFetusInfo(Context context) {
		this(context, null);
	}

	public ComperFetusInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "COMPER-FHR", true);
	}
}
