package com.lanya.open;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.GlucoseProfileInfo;

/**
 * Driver of name key YICHENG_BLOODGLUCOSE_BT: a glucose meter on the Glucose profile, advertising a name
 * containing "YICHENG-BG".
 */
public class BjycGlucoseDevice extends GlucoseProfileInfo {

	public BjycGlucoseDevice(Context context) {
		this(context, null);
	}

	public BjycGlucoseDevice(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "YICHENG-BG");
	}
}
