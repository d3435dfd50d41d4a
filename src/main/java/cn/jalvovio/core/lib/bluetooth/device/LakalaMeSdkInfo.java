package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key LAKALA_BAND: an activity band on the Running Speed and Cadence profile, advertising a name
 * containing "LAKALA".
 */
public class LakalaMeSdkInfo extends RunningSpeedProfileInfo {

	public LakalaMeSdkInfo(Context context) {
		this(context, null);
	}

	public LakalaMeSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "LAKALA");
	}
}
