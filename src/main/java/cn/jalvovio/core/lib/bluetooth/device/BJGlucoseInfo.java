package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Driver of name key BAIJIE_BLOODGLUCOSE: a glucose meter on the Glucose profile, advertising a name containing
 * "BAIJIE-BG".
 */
public class BJGlucoseInfo extends GlucoseProfileInfo {

	public BJGlucoseInfo(Context context) {
		this(context, null);
	}

	public BJGlucoseInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth, "BAIJIE-BG");
	}
}
