package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key XUNZHI_M91: an activity band on the Running Speed and Cadence profile, advertising a name
 * containing "M91".
 */
public class Zeetion91SportInfo extends RunningSpeedProfileInfo {

	public Zeetion91SportInfo(Context context) {
		this(context, null);
	}

	public Zeetion91SportInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "M91");
	}
}
