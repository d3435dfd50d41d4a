package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key XUNZHI_M95: an activity band on the Running Speed and Cadence profile, advertising a name
 * containing "M95".
 */
public class Zeetion95SportInfo extends RunningSpeedProfileInfo {

	public Zeetion95SportInfo(Context context) {
		this(context, null);
	}

	public Zeetion95SportInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "M95");
	}
}
