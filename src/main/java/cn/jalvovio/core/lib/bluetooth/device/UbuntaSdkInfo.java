package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key UBUNTA: an activity band (kind not known from the tree; taken as a band) on the Running
 * Speed and Cadence profile, advertising a name containing "UBUNTA".
 */
public class UbuntaSdkInfo extends RunningSpeedProfileInfo {

	public UbuntaSdkInfo(Context context) {
		this(context, null);
	}

	public UbuntaSdkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "UBUNTA");
	}
}
