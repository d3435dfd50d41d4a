package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key WOQI_SPORT: an activity band on the Running Speed and Cadence profile, advertising a name
 * containing "WOQI".
 */
public class WoQiShouHuanSdkInfo extends RunningSpeedProfileInfo {

	public WoQiShouHuanSdkInfo(Context context) {
		this(context, null);
	}

	public WoQiShouHuanSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "WOQI");
	}
}
