package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key SHUQITONG_OXIMETER_BLUETOOTH: a pulse oximeter on the Pulse Oximeter profile, advertising a
 * name containing "SQT-OX".
 */
public class YwkSPO2HSdkInfo extends PulseOximeterProfileInfo {

	public YwkSPO2HSdkInfo(Context context) {
		this(context, null);
	}

	public YwkSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "SQT-OX");
	}
}
