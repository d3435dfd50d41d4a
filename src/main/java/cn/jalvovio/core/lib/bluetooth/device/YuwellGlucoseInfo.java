package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key YUWELL_BLOODGLUCOSE: a glucose meter on the Glucose profile, advertising a name containing
 * "YUWELL-BG".
 */
public class YuwellGlucoseInfo extends GlucoseProfileInfo {

	public YuwellGlucoseInfo(Context context) {
		this(context, null);
	}

	public YuwellGlucoseInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "YUWELL-BG");
	}
}
